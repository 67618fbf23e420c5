package app.watchdog.task;

import java.util.concurrent.ScheduledFuture;

/** The signed-in session's heartbeat, one schedule at a time; nothing here listens for its beats. */
public class Heartbeat implements Runnable {
    private ScheduledFuture<?> future;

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
    }
}
