// Stand-in for the telemetry runtime's clock factory: the clock is its own provider.
package unnamed;

public final class Clock implements Provider, TaskRunner {
    @Override // unnamed.Provider
    public Object get() {
        return this;
    }
}
