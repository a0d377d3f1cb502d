// Stand-in for the dependency-injection library's single-instance provider: the first value is kept.
package unnamed;

public final class ValueProvider implements Provider {
    public final Provider provider;
    public Object value;
    public boolean made;

    public ValueProvider(Provider provider) {
        this.provider = provider;
    }

    @Override // unnamed.Provider
    public synchronized Object get() {
        if (!made) {
            value = provider.get();
            made = true;
        }
        return value;
    }
}
