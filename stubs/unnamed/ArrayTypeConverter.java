// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class ArrayTypeConverter {
    public static final ArrayTypeConverter INSTANCE = new ArrayTypeConverter();
}
