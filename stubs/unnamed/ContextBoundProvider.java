// Stand-in for one of the telemetry runtime's factories, with or without the context.
package unnamed;

import javax.inject.Provider;

public final class ContextBoundProvider implements Provider {
    public final ContextHolder holder;

    public ContextBoundProvider() {
        this(null);
    }

    public ContextBoundProvider(ContextHolder holder) {
        this.holder = holder;
    }

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
