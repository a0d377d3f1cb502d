// Stand-in for the lifecycle library's recreator class, which SavedStateRegistryHelper registers by name.
package androidx.lifecycle;

public final class b {
    public b() {
    }
}
