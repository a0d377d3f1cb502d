// Stand-in for the dependency-injection library's single-instance provider: the first value is kept.
package unnamed;

import javax.inject.Provider;

public final class ValueProvider implements Provider {
    public final Provider provider;
    public Object value;
    public boolean made;

    public ValueProvider(Provider provider) {
        this.provider = provider;
    }

    @Override // javax.inject.Provider
    public synchronized Object get() {
        if (!made) {
            value = provider.get();
            made = true;
        }
        return value;
    }
}
