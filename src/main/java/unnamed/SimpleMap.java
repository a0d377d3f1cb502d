package unnamed;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

/**
 * A Map backed by BaseSimpleMap's arrays. Its entry, key and value views are created on first use
 * and then reused.
 */
public final class SimpleMap extends BaseSimpleMap implements Map {
    public MapCollections collections;

    @Override
    public final Set entrySet() {
        if (collections == null) {
            // One MapCollections instance serves all three views. Kind 0 builds the entry set and
            // kind 1 the key set.
            collections = new MapCollections(0, this);
        }
        MapCollections mapCollections = collections;
        if (mapCollections.entries == null) {
            mapCollections.entries = new KeyValueSetView(mapCollections, 0);
        }
        return mapCollections.entries;
    }

    @Override
    public final Set keySet() {
        if (collections == null) {
            collections = new MapCollections(0, this);
        }
        MapCollections mapCollections = collections;
        if (mapCollections.keys == null) {
            mapCollections.keys = new KeyValueSetView(mapCollections, 1);
        }
        return mapCollections.keys;
    }

    @Override
    public final void putAll(Map map) {
        // Capacity grows once to old size plus incoming size. With 3 entries and 4 incoming, the
        // arrays are sized for 7, even if some keys turn out to be duplicates.
        int oSize = size;
        int nSize = map.size() + oSize;
        int currentIntSize = size;
        int[] iArr = hashes;
        if (iArr.length < nSize) {
            Object[] objArr = array;
            allocArrays(nSize);
            if (size > 0) {
                System.arraycopy(iArr, 0, hashes, 0, currentIntSize);
                // Keys and values sit interleaved in array, so twice size slots are copied, for
                // example 6 slots for 3 entries.
                System.arraycopy(objArr, 0, array, 0, currentIntSize << 1);
            }
            BaseSimpleMap.freeArrays(iArr, objArr, currentIntSize);
        }
        // A size change during the resize means a concurrent modification, and it is reported
        // before anything is inserted.
        if (size != currentIntSize) {
            throw new ConcurrentModificationException();
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Collection values() {
        if (collections == null) {
            collections = new MapCollections(0, this);
        }
        MapCollections mapCollections = collections;
        if (mapCollections.values == null) {
            mapCollections.values = new ValueCollectionView(mapCollections);
        }
        return mapCollections.values;
    }

    public SimpleMap() {}

    public SimpleMap(int i) {
        super(0);
    }
}
