// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class ValueTypeConverter {
    public static final ValueTypeConverter INSTANCE = new ValueTypeConverter();
}
