// Stand-in for one of the telemetry runtime's factories built over other providers.
package unnamed;

import javax.inject.Provider;

public final class LinkedProvider implements Provider {
    public final Provider[] parts;

    public LinkedProvider(Provider... parts) {
        this.parts = parts;
    }

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
