// Stand-in for the dependency-injection library's single-instance wrapper.
package unnamed;

import javax.inject.Provider;

public final class CachedProviders {
    public static ValueProvider wrap(Provider provider) {
        return provider instanceof ValueProvider ? (ValueProvider) provider : new ValueProvider(provider);
    }
}
