/*
 * Mutable pair of an int index and a float weight.
 */
package unnamed;

public final class WeightedIndex {
    public int index;
    public float weight;
}
