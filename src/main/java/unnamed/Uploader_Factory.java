/*
 * Holds the providers an Uploader needs and resolves them only when asked. The constructor stores
 * seven given providers plus two fixed static ones, and get() calls each one and casts its result
 * into the Uploader constructor's argument list. Because the fields use the raw Provider type, no
 * type is checked until those casts run.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Builds a new Uploader on each get(), pulling a fresh value from every provider.
 */
public final class Uploader_Factory implements Provider {
    /**
     * Every field is final and set once in the constructor. The raw type lets any provider be
     * stored here.
     */
    public final Provider clientHealthMetricsStoreProvider;
    public final Provider guardProvider;
    public final Provider uptimeClockProvider;
    public final Provider contextProvider;
    public final Provider eventStoreProvider;
    public final Provider executorProvider;
    public final Provider workSchedulerProvider;
    public final Provider backendRegistryProvider;
    public final Provider eventClockProvider;

    /**
     * The parameter order differs from both the field order and the Uploader argument order.
     * Passing two providers in each other's place still compiles and fails only when get() casts
     * their results.
     */
    public Uploader_Factory(ContextHolder contextProvider, Provider backendRegistryProvider, Provider eventStoreProvider, ProviderFactory workSchedulerProvider, Provider executorProvider, Provider guardProvider, Provider clientHealthMetricsStoreProvider) {
        // The event and uptime clocks are fixed to AppUtils.pool5 and Graphics.clock instead of
        // being passed in. Both are cast to TaskRunner in get().
        this.contextProvider = contextProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.workSchedulerProvider = workSchedulerProvider;
        this.executorProvider = executorProvider;
        this.guardProvider = guardProvider;
        this.eventClockProvider = AppUtils.pool5;
        this.uptimeClockProvider = Graphics.clock;
        this.clientHealthMetricsStoreProvider = clientHealthMetricsStoreProvider;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // Each cast throws ClassCastException if a provider yields a different type. The argument
        // order must match the Uploader constructor.
        return new Uploader((Context) this.contextProvider.get(), (BackendRegistry) this.backendRegistryProvider.get(), (EventStore) this.eventStoreProvider.get(), (WorkScheduler) this.workSchedulerProvider.get(), (Executor) this.executorProvider.get(), (SynchronizationGuard) this.guardProvider.get(), (TaskRunner) this.eventClockProvider.get(), (TaskRunner) this.uptimeClockProvider.get(), (ClientHealthMetricsStore) this.clientHealthMetricsStoreProvider.get());
    }
}
