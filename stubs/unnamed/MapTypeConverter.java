// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class MapTypeConverter {
    public static final MapTypeConverter INSTANCE = new MapTypeConverter();
}
