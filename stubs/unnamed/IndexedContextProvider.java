// Stand-in for the telemetry runtime's factories of context values (index 0 or 1).
package unnamed;

import javax.inject.Provider;

public final class IndexedContextProvider implements Provider {
    public final ContextHolder holder;
    public final int index;

    public IndexedContextProvider(ContextHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
