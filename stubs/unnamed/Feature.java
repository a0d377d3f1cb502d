// Stand-in for the Play services API feature (a named capability) that clients and responses list.
package unnamed;

import android.os.Parcel;

public final class Feature extends ParcelableBase {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
