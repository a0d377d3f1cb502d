// Stand-in for the telemetry runtime's clock type, which its factories pass on.
package unnamed;

public interface TaskRunner {
}
