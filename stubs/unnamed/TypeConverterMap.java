// Stand-in for the encoder library's registry: encoders by class, and the fallback for other classes.
package unnamed;

import java.util.Map;

public final class TypeConverterMap {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ConverterOptions fallback;

    public TypeConverterMap(Map objectEncoders, Map valueEncoders, ConverterOptions fallback) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }
}
