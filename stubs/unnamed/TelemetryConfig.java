// Stand-in for the Play services telemetry client options.
package unnamed;

public final class TelemetryConfig {
}
