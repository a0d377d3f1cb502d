/*
 * A Provider whose get() builds a new object on every call from four other providers. The
 * constructor used decides the kind. Kind 0 builds a JobInfoScheduler from a context, an event
 * store and a scheduler config. Kind 1 builds a WorkInitializer.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class ProviderFactory implements Provider {

    public final int kind;

    public final Provider firstProvider;

    public final Provider secondProvider;

    public final Provider thirdProvider;

    public final Provider fourthProvider;

    /**
     * Kind 0 always takes its fourth provider from the static Graphics.clock, not from a caller.
     */
    public ProviderFactory(ContextHolder firstProvider, Provider secondProvider, Factory thirdProvider) {
        Clock clock = Graphics.clock;
        this.kind = 0;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = clock;
    }

    @Override
    public final Object get() {
        // Every call asks each provider again, so nothing is cached at this level.
        switch (kind) {
            case 0:
                Context context = (Context) firstProvider.get();
                EventStore eventStore = (EventStore) secondProvider.get();
                SchedulerConfig config = (SchedulerConfig) thirdProvider.get();
                TaskRunner taskRunner = (TaskRunner) fourthProvider.get();
                return new JobInfoScheduler(context, eventStore, config);
            default:
                // Kind 1 expects providers in this order: executor, event store, scheduler,
                // synchronization guard.
                Executor executor = (Executor) firstProvider.get();
                EventStore eventStore2 = (EventStore) secondProvider.get();
                JobInfoScheduler scheduler = (JobInfoScheduler) thirdProvider.get();
                SynchronizationGuard guard = (SynchronizationGuard) fourthProvider.get();
                return new WorkInitializer(executor, eventStore2, scheduler, guard);
        }
    }

    /**
     * The third provider's result is cast to JobInfoScheduler, which only the kind 0 branch
     * returns.
     */
    public ProviderFactory(Provider firstProvider, Provider secondProvider, ProviderFactory thirdProvider, Provider fourthProvider) {
        this.kind = 1;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

}
