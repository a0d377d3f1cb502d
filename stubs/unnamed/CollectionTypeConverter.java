// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class CollectionTypeConverter {
    public static final CollectionTypeConverter INSTANCE = new CollectionTypeConverter();
}
