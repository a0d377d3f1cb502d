// Stand-in for one of the telemetry runtime's argument-free factories.
package unnamed;

public final class ProviderDefaults implements Provider {
    public static final ProviderDefaults instance = new ProviderDefaults();

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // unnamed.Provider
    public Object get() {
        return this;
    }
}
