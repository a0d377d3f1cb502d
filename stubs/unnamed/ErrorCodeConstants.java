// Stand-in for the Play services version constants.
package unnamed;

public final class ErrorCodeConstants {
    /** The lowest services version that clients accept. */
    public static int versionCode = 12451000;
}
