/*
 * Walks the entries of a MapCollections container by position, and also acts as the Map.Entry for
 * the current position, because next() returns the iterator itself. The key is read with
 * colGetEntry(index, 0) and the value with colGetEntry(index, 1). The entry methods and remove()
 * work only after a next() and before the following remove(). lastIndex is set once from
 * colGetSize() and then only lowered by remove(), so changes made to the container by other means
 * are not seen.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class EntryIterator implements Iterator, Map.Entry {

    /**
     * Owns the entries; every read, write and removal goes through it by index.
     */
    public final MapCollections container;

    /**
     * Set by next() and cleared by remove(), so remove() works at most once per next() and the
     * entry methods throw before the first next().
     */
    public boolean entryValid;

    /**
     * Highest index still to visit; an empty container gives -1, so hasNext() is false from the
     * start.
     */
    public int lastIndex;

    /**
     * Starts at -1 so that the first next() moves to index 0.
     */
    public int index;

    public EntryIterator(MapCollections mapCollections) {
        this.container = mapCollections;
        this.entryValid = false;
        this.lastIndex = mapCollections.colGetSize() - 1;
        this.index = -1;
    }

    public final boolean equals(Object obj) {
        if (this.entryValid) {
            if (!(obj instanceof Map.Entry)) {
                return false;
            }
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            int current = this.index;
            MapCollections mapCollections = this.container;
            Object entryKey = mapCollections.colGetEntry(current, 0);
            // Null-safe key match: the keys must be the same reference or equal by equals().
            if (key != entryKey && (key == null || !key.equals(entryKey))) {
                return false;
            }
            Object value = entry.getValue();
            Object entryValue = mapCollections.colGetEntry(this.index, 1);
            if (value == entryValue || (value != null && value.equals(entryValue))) {
                return true;
            }
            return false;
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    public final Object getKey() {
        if (this.entryValid) {
            int current = this.index;
            return this.container.colGetEntry(current, 0);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    public final Object getValue() {
        if (this.entryValid) {
            int current = this.index;
            return this.container.colGetEntry(current, 1);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    public final boolean hasNext() {
        if (this.index < this.lastIndex) {
            return true;
        }
        return false;
    }

    /**
     * Follows the Map.Entry hash rule, key hash XOR value hash with null counted as 0; for
     * example, key hash 5 and value hash 3 give 6.
     */
    public final int hashCode() {
        int keyHash;
        if (this.entryValid) {
            int current = this.index;
            MapCollections mapCollections = this.container;
            Object entryKey = mapCollections.colGetEntry(current, 0);
            Object entryValue = mapCollections.colGetEntry(this.index, 1);
            if (entryKey == null) {
                keyHash = 0;
            } else {
                keyHash = entryKey.hashCode();
            }
            if (entryValue != null) {
                return keyHash ^ entryValue.hashCode();
            }
            return keyHash;
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    public final Object next() {
        if (hasNext()) {
            this.index++;
            this.entryValid = true;
            return this;
        }
        throw new NoSuchElementException();
    }

    /**
     * After a removal both counters step back, so the next call lands on the element that shifted
     * into the freed slot. For example, with lastIndex 2, removing at index 1 leaves index 0 and
     * lastIndex 1, and next() then visits index 1, which holds the former third entry.
     */
    public final void remove() {
        if (this.entryValid) {
            this.container.colRemoveAt(this.index);
            this.index--;
            this.lastIndex--;
            this.entryValid = false;
            return;
        }
        throw new IllegalStateException();
    }

    public final Object setValue(Object obj) {
        if (this.entryValid) {
            // Returns whatever colSetValue returns for this position.
            return this.container.colSetValue(this.index, obj);
        }
        throw new IllegalStateException("This container does not support retaining Map.Entry objects");
    }

    /**
     * Goes through getKey() and getValue(), so it throws the same IllegalStateException when there
     * is no current entry.
     */
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
