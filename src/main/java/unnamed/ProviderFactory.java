package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Builds a new object on each get(). The constructor used sets kind, which selects the object
 * built and how the four providers are read.
 */
public final class ProviderFactory implements Provider {

    public final int kind;

    public final Provider firstProvider;

    public final Provider secondProvider;

    public final Provider thirdProvider;

    public final Provider fourthProvider;

    public ProviderFactory(ContextHolder firstProvider, Provider secondProvider, Factory thirdProvider) {
        // Kind 0 always takes Graphics.clock as its fourth provider.
        Clock clock = Graphics.clock;
        this.kind = 0;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = clock;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                Context context = (Context) firstProvider.get();
                DatabaseHelper databaseHelper = (DatabaseHelper) secondProvider.get();
                ConfigStore settings = (ConfigStore) thirdProvider.get();
                TaskRunner taskRunner = (TaskRunner) fourthProvider.get();
                return new BackendClient(context, databaseHelper, settings);
            default:
                // Kind 1 expects providers in this order: executor, database helper, backend
                // client, analytics tracker.
                Executor executor = (Executor) firstProvider.get();
                DatabaseHelper databaseHelper2 = (DatabaseHelper) secondProvider.get();
                BackendClient backendClient = (BackendClient) thirdProvider.get();
                AnalyticsTracker AnalyticsTracker2 = (AnalyticsTracker) fourthProvider.get();
                return new EventUploader(executor, databaseHelper2, backendClient, AnalyticsTracker2);
        }
    }

    public ProviderFactory(Provider firstProvider, Provider secondProvider, ProviderFactory thirdProvider, Provider fourthProvider) {
        this.kind = 1;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

}
