package app.watchdog.task;

import android.os.SystemClock;

import java.util.concurrent.ScheduledFuture;

/** The signed-in session's heartbeat: each beat notes that the session is alive; one schedule at a time. */
public class AdController implements Runnable {
    private ScheduledFuture<?> future;
    private volatile long beats;
    private volatile long lastBeatAt;

    /** Takes over from the schedule before, which is cancelled. */
    public synchronized void setFuture(ScheduledFuture<?> future) {
        if (this.future != null && this.future != future) {
            this.future.cancel(false);
        }
        this.future = future;
    }

    public synchronized void cancelFuture(boolean mayInterrupt) {
        if (future != null) {
            future.cancel(mayInterrupt);
            future = null;
        }
    }

    @Override
    public void run() {
        beats++;
        lastBeatAt = SystemClock.elapsedRealtime();
    }

    public long getBeats() {
        return beats;
    }
}
