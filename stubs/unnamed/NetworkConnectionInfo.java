// Stand-in for the telemetry transport's abstract network connection info value type.
package unnamed;

public abstract class NetworkConnectionInfo {
}
