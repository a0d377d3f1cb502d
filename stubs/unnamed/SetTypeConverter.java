// Stand-in for one of the telemetry transport's object encoders, registered by TypeConverters.
package unnamed;

public final class SetTypeConverter {
    public static final SetTypeConverter INSTANCE = new SetTypeConverter();
}
