// Stand-in for the telemetry runtime's client health store type.
package unnamed;

public interface ClientHealthMetricsStore {
}
