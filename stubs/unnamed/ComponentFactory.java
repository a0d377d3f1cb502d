// Stand-in for one of the telemetry runtime's factories over the context.
package unnamed;

import javax.inject.Provider;

public final class ComponentFactory implements Provider {
    public final ContextHolder holder;
    public final IndexedContextProvider indexed;

    public ComponentFactory(ContextHolder holder, IndexedContextProvider indexed) {
        this.holder = holder;
        this.indexed = indexed;
    }

    /**
     * The runtime's product is not rebuilt: the factory hands out itself.
     */
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
