/*
 * Walks one column of a MapCollections by row index, reading each entry with colGetEntry. The row
 * count is read once at construction, so only removals made through this iterator adjust it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public boolean canRemove;
    public final int column;
    public int cursor;
    public final MapCollections records;
    public int size;

    public IndexedIterator(MapCollections records, int column) {
        this.records = records;
        this.canRemove = false;
        this.column = column;
        this.size = records.colGetSize();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int i = this.cursor;
        int i2 = this.column;
        Object value = this.records.colGetEntry(i, i2);
        this.cursor++;
        // Permits exactly one remove per next call.
        this.canRemove = true;
        return value;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // Steps the cursor back so the row that shifts into the removed slot is not skipped.
        int i = this.cursor - 1;
        this.cursor = i;
        this.size--;
        this.canRemove = false;
        this.records.colRemoveAt(i);
    }
}
