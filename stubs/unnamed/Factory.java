// Stand-in for the telemetry runtime's scheduling-settings factory.
package unnamed;

public interface Factory extends Provider {
}
