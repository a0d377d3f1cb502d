// Stand-in for the telemetry runtime's work scheduler type.
package unnamed;

public interface WorkScheduler {
}
