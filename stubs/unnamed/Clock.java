// Stand-in for the telemetry runtime's clock factory: the clock is its own provider.
package unnamed;

import javax.inject.Provider;

public final class Clock implements Provider, TaskRunner {
    @Override // javax.inject.Provider
    public Object get() {
        return this;
    }
}
