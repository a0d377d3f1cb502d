/*
 * Mutable parcelable response with an extras Bundle, a Feature array, an int result code and a
 * ConnectionStatus, all set through public fields. writeToParcel writes them as entries 1 to 4
 * inside one header and leaves out entry 1 when extras is null.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionResponse extends ParcelableBase {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new ParcelCreator(20);

    public Bundle extras;

    public Feature[] items;

    public int resultCode;

    public ConnectionStatus status;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int size = AppUtils.writeHeader(dest, 20293);
        Bundle bundle = this.extras;
        if (bundle != null) {
            int extrasStart = AppUtils.writeHeader(dest, 1);
            dest.writeBundle(bundle);
            AppUtils.finishHeader(dest, extrasStart);
        }
        AppUtils.writeParcelableArray(dest, 2, this.items, flags);
        AppUtils.writeHeader(dest, 3, 4);
        dest.writeInt(this.resultCode);
        AppUtils.writeParcelable(dest, 4, this.status, flags);
        AppUtils.finishHeader(dest, size);
    }
}
