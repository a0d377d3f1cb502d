// Stand-in for the telemetry runtime's work initializer, built by ProviderFactory kind 1.
package unnamed;

import java.util.concurrent.Executor;

public final class WorkInitializer {
    public final Executor executor;
    public final EventStore eventStore;
    public final JobInfoScheduler scheduler;
    public final SynchronizationGuard guard;

    public WorkInitializer(Executor executor, EventStore eventStore, JobInfoScheduler scheduler, SynchronizationGuard guard) {
        this.executor = executor;
        this.eventStore = eventStore;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
