package unnamed;

import java.util.HashMap;

/**
 * The registry is built once, when the class loads.
 */
public abstract class TypeConverters {
  public static final TypeConverterMap registry;

  static {
    HashMap hashMap = new HashMap();
    HashMap hashMap2 = new HashMap();
    ConverterOptions converterOptions = Graphics.converterOptions;
    hashMap.put(TypeConverters.class, SelfTypeConverter.INSTANCE);
    // The second map only ever has keys removed, so it reaches the registry empty.
    hashMap2.remove(TypeConverters.class);
    // Putting the same class key twice keeps the later converter.
    hashMap.put(StringConverter.class, ListTypeConverter.INSTANCE);
    hashMap2.remove(StringConverter.class);
    hashMap.put(BundleConverter.class, MapTypeConverter.INSTANCE);
    hashMap2.remove(BundleConverter.class);
    hashMap.put(ByteArrayConverter.class, SetTypeConverter.INSTANCE);
    hashMap2.remove(ByteArrayConverter.class);
    hashMap.put(IntArrayConverter.class, ArrayTypeConverter.INSTANCE);
    hashMap2.remove(IntArrayConverter.class);
    hashMap.put(LongArrayConverter.class, CollectionTypeConverter.INSTANCE);
    hashMap2.remove(LongArrayConverter.class);
    hashMap.put(ParcelableConverter.class, ValueTypeConverter.INSTANCE);
    hashMap2.remove(ParcelableConverter.class);
    // Both maps are copied into new HashMaps before being handed to the registry.
    registry = new TypeConverterMap(
      new HashMap(hashMap),
      new HashMap(hashMap2),
      converterOptions);
  }
}
