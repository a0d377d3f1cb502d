package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.Callable;

/**
 * Runs one binder transaction with code 8 and returns the reply Bundle.
 */
public final class RemoteBundleCall implements Callable {
  public final BillingClientImpl client;
  public final int apiVersion;
  public final String moduleName;
  public final String action;
  public final Bundle options;

  public RemoteBundleCall(
      BillingClientImpl billingClient,
      int version,
      String moduleName,
      String action,
      BillingFlowParams params,
      Bundle billingFlowParamsBundle) {
    client = billingClient;
    apiVersion = version;
    this.moduleName = moduleName;
    this.action = action;
    options = billingFlowParamsBundle;
  }

  @Override
  public final Object call() throws RemoteException {
    BillingClientImpl c = client;
    int v = apiVersion;
    String m = moduleName;
    String act = action;
    Bundle o = options;
    BillingService service = c.service;
    String packageName = c.context.getPackageName();
    BillingServiceProxy proxy = (BillingServiceProxy) service;
    Parcel p = proxy.obtainData();
    // Write order is the wire format and must match what the remote side reads: version, package,
    // module, action, a null string, then the Bundle.
    p.writeInt(v);
    p.writeString(packageName);
    p.writeString(m);
    p.writeString(act);
    p.writeString(null);
    int i = ParcelUtils.marker;
    // A leading 1 marks a non-null typed Parcelable, so options must not be null.
    p.writeInt(1);
    o.writeToParcel(p, 0);
    p = proxy.transact(p, 8);
    Bundle result = (Bundle) ParcelUtils.readTypedObject(p, Bundle.CREATOR);
    // The reply parcel is recycled only after the Bundle has been read from it.
    p.recycle();
    return result;
  }
}
