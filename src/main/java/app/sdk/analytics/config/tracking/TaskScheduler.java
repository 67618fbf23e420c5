package app.sdk.analytics.config.tracking;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config.report.AnalyticsConfig;
import app.db.OfflineEventStore;

// Uploads the stored analytics events once a session timeout, from start until stopped.
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> flush;

    public static TaskScheduler getInstance() {
        return instance;
    }

    public synchronized void start() {
        long period = AnalyticsConfig.getInstance().getSessionTimeout();
        // No timed upload without a positive timeout; the store still uploads by batch.
        if (flush == null && period > 0) {
            flush = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    OfflineEventStore.getInstance().flushPending();
                }
            }, period, period, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopAll() {
        if (flush != null) {
            flush.cancel(false);
            flush = null;
        }
    }
}
