// Stand-in for the collection library's entry and key sets of an array map.
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class KeyValueSetView extends AbstractSet {
    public final MapCollections collections;
    public final int kind;

    /**
     * kind 0 is the entry set, kind 1 the key set.
     */
    public KeyValueSetView(MapCollections collections, int kind) {
        this.collections = collections;
        this.kind = kind;
    }

    @Override
    public Iterator iterator() {
        return kind == 0 ? new EntryIterator(collections) : new IndexedIterator(collections, 0);
    }

    @Override
    public int size() {
        return collections.colGetSize();
    }
}
