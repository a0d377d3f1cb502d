// Stand-in for the telemetry runtime's component: the providers that AppComponentBuilder wires.
package unnamed;

public final class AppComponent {
    public ValueProvider baseProvider;
    public ContextHolder contextHolder;
    public ValueProvider contextProvider;
    public IndexedContextProvider indexedProvider;
    public ValueProvider sharedProvider;
    public ValueProvider mainProvider;
}
