// Stand-in for the Play services connection status that ConnectionResponse carries as field 4.
package unnamed;

import android.os.Parcel;

public final class ConnectionStatus extends ParcelableBase {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }
}
