// Stand-in for the telemetry runtime's backend registry type.
package unnamed;

public interface BackendRegistry {
}
