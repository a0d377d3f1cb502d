// Stand-in for the telemetry transport's abstract client info value type.
package unnamed;

public abstract class ClientInfo {
}
