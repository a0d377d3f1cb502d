/*
 * Assembles an AppComponent from a caller-supplied Context by building a graph of value providers
 * on one shared ContextHolder. The caller sets the context field and then calls buildComponent,
 * and each call builds a fresh component with new provider objects.
 */
package unnamed;

import android.content.Context;

public final class AppComponentBuilder {
    public Context context;

    /**
     * Returns an instance of {@link AppComponent} based on the builder's params.
     */
    public AppComponent buildComponent() {
        Context context = this.context;
        // Fails with IllegalStateException before anything is built if context was never set.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        AppComponent component = new AppComponent();
        component.baseProvider = CachedProviders.wrap(ProviderDefaults.instance);
        ContextHolder contextHolder = new ContextHolder(context);
        component.contextHolder = contextHolder;
        IndexedContextProvider firstIndexed = new IndexedContextProvider(contextHolder, 0);
        component.contextProvider = CachedProviders.wrap(new ComponentFactory(contextHolder, firstIndexed));
        // Reads back fields assigned just above. Those assignments must stay ahead of these reads,
        // or the later providers would receive null.
        ContextHolder holder = component.contextHolder;
        component.indexedProvider = new IndexedContextProvider(holder, 1);
        ValueProvider boundProvider = CachedProviders.wrap(new ContextBoundProvider(holder));
        IndexedContextProvider indexedProvider = component.indexedProvider;
        ValueProvider sharedProvider = CachedProviders.wrap(new CompositeProvider(indexedProvider, boundProvider));
        component.sharedProvider = sharedProvider;
        ContextBoundProvider emptyBound = new ContextBoundProvider();
        ContextHolder holder2 = component.contextHolder;
        LinkedProvider linked = new LinkedProvider(holder2, sharedProvider, emptyBound);
        ValueProvider baseProvider = component.baseProvider;
        ValueProvider contextProvider = component.contextProvider;
        // The same wrapped sharedProvider instance fills several slots here and in the next two
        // constructors.
        CompositeProvider composite = new CompositeProvider(baseProvider, contextProvider, linked, sharedProvider, sharedProvider);
        ProviderBundle bundle = new ProviderBundle(holder2, contextProvider, sharedProvider, linked, baseProvider, sharedProvider, sharedProvider);
        LinkedProvider linked2 = new LinkedProvider(baseProvider, sharedProvider, linked, sharedProvider);
        component.mainProvider = CachedProviders.wrap(new CompositeProvider(composite, bundle, linked2));
        return component;
    }
}
