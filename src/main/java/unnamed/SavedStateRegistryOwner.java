package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * A LifecycleOwner that also hands out its SavedStateRegistryHelper through getSavedStateRegistry.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {
    SavedStateRegistryHelper getSavedStateRegistry();
}
