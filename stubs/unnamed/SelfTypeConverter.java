// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class SelfTypeConverter {
    public static final SelfTypeConverter INSTANCE = new SelfTypeConverter();
}
