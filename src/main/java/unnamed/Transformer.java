/*
 * Single-method contract mapping one untyped object to another.
 */
package unnamed;

public interface Transformer {
    Object transform(Object object);
}
