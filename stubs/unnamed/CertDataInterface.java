// Stand-in for the Play services certificate-data binder interface.
package unnamed;

import android.os.IInterface;

public interface CertDataInterface extends IInterface {
}
