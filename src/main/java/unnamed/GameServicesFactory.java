package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Builds a new GameServices on each get(), pulling a fresh value from every provider.
 */
public final class GameServicesFactory implements Provider {
    public final Provider adsProvider;
    public final Provider analyticsProvider;
    public final Provider clockProvider;
    public final Provider contextProvider;
    public final Provider databaseProvider;
    public final Provider executorProvider;
    public final Provider prefsProvider;
    public final Provider settingsProvider;
    public final Provider taskRunnerProvider;

    public GameServicesFactory(ContextHolder contextProvider, Provider settingsProvider, Provider databaseProvider, ProviderFactory prefsProvider, Provider executorProvider, Provider analyticsProvider, Provider adsProvider) {
        // The task runner and clock are fixed to AppUtils.pool5 and Graphics.clock instead of
        // being passed in. Both are cast to TaskRunner in get().
        Provider provider = AppUtils.pool5;
        Provider provider2 = Graphics.clock;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.databaseProvider = databaseProvider;
        this.prefsProvider = prefsProvider;
        this.executorProvider = executorProvider;
        this.analyticsProvider = analyticsProvider;
        this.taskRunnerProvider = provider;
        this.clockProvider = provider2;
        this.adsProvider = adsProvider;
    }

    @Override // javax.inject.Provider
    public final Object get() {
        // Each cast throws ClassCastException if a provider yields a different type. The argument
        // order must match the GameServices constructor.
        return new GameServices((Context) this.contextProvider.get(), (Repository) this.settingsProvider.get(), (DatabaseHelper) this.databaseProvider.get(), (PreferenceStore) this.prefsProvider.get(), (Executor) this.executorProvider.get(), (AnalyticsTracker) this.analyticsProvider.get(), (TaskRunner) this.taskRunnerProvider.get(), (TaskRunner) this.clockProvider.get(), (AdsManager) this.adsProvider.get());
    }
}
