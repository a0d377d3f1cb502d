// Stand-in for a Play services parcel helper class; only its load is triggered.
package unnamed;

public final class ParcelFlags {
    public static int flag;
}
