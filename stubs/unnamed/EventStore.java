// Stand-in for the telemetry runtime's event store type.
package unnamed;

public interface EventStore {
}
