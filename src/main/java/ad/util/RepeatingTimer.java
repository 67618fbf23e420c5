package ad.util;

import android.os.Handler;
import android.os.Looper;

// A repeating timer on the main thread: runs a task after a delay, then once each period, until cancelled.
public class RepeatingTimer {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick;

    public void start(long delay, final long period, final Runnable task) {
        cancel();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                if (tick == this) {
                    handler.postDelayed(this, period);
                }
            }
        };
        handler.postDelayed(tick, delay);
    }

    public void cancel() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
