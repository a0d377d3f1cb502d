// Stand-in for the collection library's array map base: keys sorted by hash in hashes, keys and values
// interleaved in array.
package unnamed;

import java.util.Map;

public class BaseSimpleMap {
    public int[] hashes;
    public Object[] array;
    public int size;

    public BaseSimpleMap() {
        hashes = AppUtils.EMPTY_INT_ARRAY;
        array = AppUtils.EMPTY_OBJECT_ARRAY;
    }

    public BaseSimpleMap(int capacity) {
        if (capacity == 0) {
            hashes = AppUtils.EMPTY_INT_ARRAY;
            array = AppUtils.EMPTY_OBJECT_ARRAY;
        } else {
            allocArrays(capacity);
        }
    }

    public void allocArrays(int capacity) {
        hashes = new int[capacity];
        array = new Object[capacity << 1];
    }

    /**
     * Nothing is pooled: the old arrays are left to the garbage collector.
     */
    public static void freeArrays(int[] hashes, Object[] array, int size) {
    }

    /**
     * The index of key, or ~(where it would go) when absent.
     */
    public int indexOf(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        int index = AppUtils.binarySearch(size, hash, hashes);
        if (index < 0) {
            return index;
        }
        int end = index;
        while (end < size && hashes[end] == hash) {
            if (AppUtils.equalsNullSafe(key, array[end << 1])) {
                return end;
            }
            end++;
        }
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (AppUtils.equalsNullSafe(key, array[i << 1])) {
                return i;
            }
        }
        return ~end;
    }

    public Object get(Object key) {
        int index = indexOf(key);
        return index >= 0 ? array[(index << 1) + 1] : null;
    }

    public Object put(Object key, Object value) {
        int index = indexOf(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        index = ~index;
        if (size >= hashes.length) {
            int[] oldHashes = hashes;
            Object[] oldArray = array;
            // Grows from 4 to 6 to 9 slots, where the library's map goes from 4 to 8 and then by
            // half again.
            allocArrays(size < 4 ? 4 : size + (size >> 1));
            System.arraycopy(oldHashes, 0, hashes, 0, size);
            System.arraycopy(oldArray, 0, array, 0, size << 1);
            freeArrays(oldHashes, oldArray, size);
        }
        System.arraycopy(hashes, index, hashes, index + 1, size - index);
        System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
        hashes[index] = key == null ? 0 : key.hashCode();
        array[index << 1] = key;
        array[(index << 1) + 1] = value;
        size++;
        return null;
    }

    public Object setValueAt(int index, Object value) {
        Object old = array[(index << 1) + 1];
        array[(index << 1) + 1] = value;
        return old;
    }

    /**
     * Never shrinks the arrays, where the library's map moves a mostly empty large array into a
     * smaller one.
     */
    public Object removeAt(int index) {
        Object old = array[(index << 1) + 1];
        int last = size - 1;
        System.arraycopy(hashes, index + 1, hashes, index, last - index);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (last - index) << 1);
        array[last << 1] = null;
        array[(last << 1) + 1] = null;
        size = last;
        return old;
    }

    public Object remove(Object key) {
        int index = indexOf(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < size; i++) {
            if (AppUtils.equalsNullSafe(value, array[(i << 1) + 1])) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        hashes = AppUtils.EMPTY_INT_ARRAY;
        array = AppUtils.EMPTY_OBJECT_ARRAY;
        size = 0;
    }

    /**
     * Equal to any Map with the same pairs.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only a Map can match, so another map of this class with the same pairs is unequal,
        // unlike the library's map, which also compares against its own kind.
        if (!(obj instanceof Map) || ((Map) obj).size() != size) {
            return false;
        }
        Map map = (Map) obj;
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            Object value = array[(i << 1) + 1];
            Object other = map.get(key);
            if (value == null ? other != null || !map.containsKey(key) : !value.equals(other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Map rule: the sum of key hash XOR value hash over all pairs.
     */
    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            Object value = array[(i << 1) + 1];
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }
}
