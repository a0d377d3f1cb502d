// Stand-in for one of the telemetry runtime's argument-free factories.
package unnamed;

import javax.inject.Provider;

public final class ProviderDefaults implements Provider {
    public static final ProviderDefaults instance = new ProviderDefaults();

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
