package unnamed;

/**
 * Hands out one value on each get(); what it is depends on the provider.
 */
public interface Provider {
    Object get();
}
