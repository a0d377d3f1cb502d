/*
 * Adds no members; only gives ThrowingBiConsumer a separate type name.
 */
package unnamed;

public interface MarkerInterface extends ThrowingBiConsumer {

}
