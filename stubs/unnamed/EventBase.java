// Stand-in for the telemetry transport's abstract log event value type.
package unnamed;

public abstract class EventBase {
}
