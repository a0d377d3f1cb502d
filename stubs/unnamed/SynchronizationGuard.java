// Stand-in for the telemetry runtime's synchronization guard type.
package unnamed;

public interface SynchronizationGuard {
}
