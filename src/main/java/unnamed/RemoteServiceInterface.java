package unnamed;

import android.os.IInterface;

/**
 * Marker type for binder interfaces. It adds nothing beyond IInterface.
 */
public interface RemoteServiceInterface extends IInterface {
}
