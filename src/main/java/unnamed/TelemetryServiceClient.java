/*
 * A client for the Google Play services client telemetry service, built on GmsClient, which calls
 * these overrides for the service descriptor, start action, minimum APK version and feature list,
 * and to wrap the connected binder. The constructor hands the settings and both callbacks to the
 * base class and keeps options. options is read only when the request extras are built, and those
 * extras are always an empty Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.GmsClient {
    public final TelemetryConfig options;

    public TelemetryServiceClient(Context context, Looper looper, ClientSetup settings, TelemetryConfig options, ConnectionHandler callbacks, FailureHandler failureListener) {
        super(context, looper, 270, settings, callbacks, failureListener);
        this.options = options;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        ServiceProxy proxy;
        if (binder == null) {
            proxy = null;
        } else {
            // A binder in the same process can return its own local interface, which is used as it
            // is when it is a ServiceProxy; otherwise the raw binder is wrapped.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            proxy = localInterface instanceof ServiceProxy ? (ServiceProxy) localInterface : new ServiceProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
        }
        return proxy;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return AppUtils.EMPTY_FEATURES;
    }

    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        TelemetryConfig config = this.options;
        // Throws NullPointerException when options is null, before any Bundle is built.
        config.getClass();
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }
}
