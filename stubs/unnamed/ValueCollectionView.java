// Stand-in for the collection library's value collection of an array map.
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

public final class ValueCollectionView extends AbstractCollection {
    public final MapCollections collections;

    public ValueCollectionView(MapCollections collections) {
        this.collections = collections;
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(collections, 1);
    }

    @Override
    public int size() {
        return collections.colGetSize();
    }
}
