// Stand-in for the Play services base of binder proxies: keeps the remote binder and its descriptor.
package unnamed;

import android.os.IBinder;

public class BinderStub implements RemoteServiceInterface {
    public static int initMarker;

    public final IBinder remote;
    public final String descriptor;

    /**
     * kind tells the proxies apart (0 = telemetry service, 1 = account accessor); nothing reads it.
     */
    public BinderStub(IBinder remote, String descriptor, int kind) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
