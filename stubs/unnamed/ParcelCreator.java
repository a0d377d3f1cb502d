// Stand-in for the Play services SafeParcel creators of AccountRequest (kind 13) and ConnectionResponse (kind 20).
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    /**
     * No SafeParcel reader is bundled: these values are only ever written.
     */
    @Override
    public Object createFromParcel(Parcel source) {
        throw new UnsupportedOperationException("reading kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 13 ? new AccountRequest[size] : new ConnectionResponse[size];
    }
}
