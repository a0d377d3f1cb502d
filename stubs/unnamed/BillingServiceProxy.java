// Stand-in for the binder proxy of the Play Store billing service.
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class BillingServiceProxy implements BillingService {
    public static final String DESCRIPTOR = "unnamed.BillingService";
    public final IBinder remote;

    public BillingServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    // Sends data (recycled here) and returns the reply, its exception header already read.
    public Parcel transact(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
