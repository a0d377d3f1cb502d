// Stand-in for the lifecycle library's saved-state handle controller: its recreation class, which SavedStateRegistryHelper registers by name.
package androidx.lifecycle;

public final class SavedStateHandleController {
    public static final class OnRecreation {
        public OnRecreation() {
        }
    }
}
