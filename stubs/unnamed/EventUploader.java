// Stand-in for the telemetry runtime's work initializer, built by ProviderFactory kind 1.
package unnamed;

import java.util.concurrent.Executor;

public final class EventUploader {
    public final Executor executor;
    public final DatabaseHelper database;
    public final BackendClient backendClient;
    public final AnalyticsTracker analytics;

    public EventUploader(Executor executor, DatabaseHelper database, BackendClient backendClient, AnalyticsTracker analytics) {
        this.executor = executor;
        this.database = database;
        this.backendClient = backendClient;
        this.analytics = analytics;
    }
}
