package app.watchdog.task;

import android.os.SystemClock;

import java.util.concurrent.ScheduledFuture;

/**
 * A wait polled on a schedule: it ends when a stop is requested or when {@link #TIMEOUT_MS} has passed since the first
 * poll; then it cancels its schedule and tells its callback, once.
 */
public class TimeoutTask implements Runnable {
    public static final long TIMEOUT_MS = 10000L;

    private volatile boolean stopRequested;
    private volatile ScheduledFuture<?> future;
    private TaskCallback callback;
    private long startedAt = -1L;
    private boolean finished;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public synchronized void run() {
        if (finished) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (startedAt < 0) {
            startedAt = now;
        }
        if (!stopRequested && now - startedAt < TIMEOUT_MS) {
            return;
        }
        finished = true;
        if (future != null) {
            future.cancel(false);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
