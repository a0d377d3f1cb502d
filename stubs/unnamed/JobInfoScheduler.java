// Stand-in for the telemetry runtime's work scheduler, built by ProviderFactory kind 0.
package unnamed;

import android.content.Context;

public final class JobInfoScheduler implements WorkScheduler {
    public final Context context;
    public final EventStore eventStore;
    public final SchedulerConfig config;

    public JobInfoScheduler(Context context, EventStore eventStore, SchedulerConfig config) {
        this.context = context;
        this.eventStore = eventStore;
        this.config = config;
    }
}
