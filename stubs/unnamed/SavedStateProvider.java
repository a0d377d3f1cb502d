// Stand-in for the saved-state library's recreator provider: the class names to rebuild on recreation.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SavedStateProvider {
    public final SavedStateRegistryHelper registry;
    public final Set<String> classNames = new LinkedHashSet<>();

    public SavedStateProvider(SavedStateRegistryHelper registry) {
        this.registry = registry;
    }
}
