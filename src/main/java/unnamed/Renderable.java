package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * A LifecycleOwner that also hands out its SavedStateRegistryHelper through getRenderer.
 */
public interface Renderable extends LifecycleOwner {
    SavedStateRegistryHelper getRenderer();
}
