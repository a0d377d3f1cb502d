// Stand-in for a Play services status-code class; only its load is triggered.
package unnamed;

public final class ServiceStatusCodes {
    public static int code;
}
