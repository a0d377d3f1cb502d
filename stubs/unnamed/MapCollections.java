// Stand-in for the collection library's view helper of array maps: reads and changes the map by index.
package unnamed;

import java.util.Collection;
import java.util.Set;

public final class MapCollections {
    public final BaseSimpleMap map;
    public Set entries;
    public Set keys;
    public Collection values;

    /**
     * kind tells the library's helpers apart; this one serves SimpleMap only.
     */
    public MapCollections(int kind, BaseSimpleMap map) {
        this.map = map;
    }

    public int colGetSize() {
        return map.size;
    }

    /**
     * Column 0 is the key at index, column 1 its value.
     */
    public Object colGetEntry(int index, int column) {
        return map.array[(index << 1) + column];
    }

    public void colRemoveAt(int index) {
        map.removeAt(index);
    }

    public Object colSetValue(int index, Object value) {
        return map.setValueAt(index, value);
    }
}
