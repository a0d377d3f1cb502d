// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class ListTypeConverter {
    public static final ListTypeConverter INSTANCE = new ListTypeConverter();
}
