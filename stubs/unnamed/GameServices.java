// Stand-in for the telemetry runtime's uploader, built by GameServicesFactory.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class GameServices {
    public final Context context;
    public final Repository repository;
    public final DatabaseHelper database;
    public final PreferenceStore scheduler;
    public final Executor executor;
    public final AnalyticsTracker analytics;
    public final TaskRunner eventClock;
    public final TaskRunner uptimeClock;
    public final AdsManager ads;

    public GameServices(Context context, Repository repository, DatabaseHelper database, PreferenceStore scheduler, Executor executor,
            AnalyticsTracker analytics, TaskRunner eventClock, TaskRunner uptimeClock, AdsManager ads) {
        this.context = context;
        this.repository = repository;
        this.database = database;
        this.scheduler = scheduler;
        this.executor = executor;
        this.analytics = analytics;
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.ads = ads;
    }
}
