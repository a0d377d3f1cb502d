// Stand-in for the telemetry runtime's context provider.
package unnamed;

import android.content.Context;
import javax.inject.Provider;

public final class ContextHolder implements Provider {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return context;
    }
}
