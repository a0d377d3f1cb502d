// Stand-in for one of the telemetry transport's value classes; TypeConverters uses it as a key.
package unnamed;

public final class ByteArrayConverter {
}
