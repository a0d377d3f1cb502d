package unnamed;

import android.os.Bundle;

public final class SavedStateRegistryHelper {
  public OwnerHandle owner;
  public Bundle restoredState;
  public boolean restored;
  public SavedStateProvider provider;
  public boolean stateSaved;

  /**
   * Throws IllegalStateException whenever stateSaved is false. The provider is created once and
   * then reused.
   */
  public final void registerRecreator() {
    if (!stateSaved) {
      throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
    }
    if (provider == null) {
      provider = new SavedStateProvider(this);
    }
    try {
      // The lookup only checks that a no-argument constructor exists. If it is missing, the
      // failure is rethrown as IllegalArgumentException with the original cause.
      androidx.lifecycle.SavedStateHandleController.OnRecreation.class.getDeclaredConstructor(new Class[0]);
      SavedStateProvider savedStateProvider = provider;
      String canonicalName = androidx.lifecycle.SavedStateHandleController.OnRecreation.class.getName();
      savedStateProvider.classNames.add(canonicalName);
    } catch (NoSuchMethodException cause) {
      throw new IllegalArgumentException("Class" + androidx.lifecycle.SavedStateHandleController.OnRecreation.class.getSimpleName() + " must have default constructor in order to be automatically recreated", cause);
    }
  }
}
