// Stand-in for the telemetry runtime's work scheduler, built by ProviderFactory kind 0.
package unnamed;

import android.content.Context;

public final class BackendClient implements PreferenceStore {
    public final Context context;
    public final DatabaseHelper database;
    public final ConfigStore settings;

    public BackendClient(Context context, DatabaseHelper database, ConfigStore settings) {
        this.context = context;
        this.database = database;
        this.settings = settings;
    }
}
