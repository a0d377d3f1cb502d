/*
 * Adds no behavior; the constructor passes all arguments straight to BinderStub.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceProxy extends BinderStub {
    public ServiceProxy(IBinder binder, String str, int i) {
        super(binder, str, i);
    }
}
