// Stand-in for the telemetry runtime's scheduling settings type.
package unnamed;

public interface SchedulerConfig {
}
