package app.ad.overlay;

import android.os.Handler;
import android.view.View;

import ad.support.AdViewBinder;

// Posted on a handler, it checks the ad's view until at least half of it is on screen, then reports the exposure
// once. Removing it from the handler stops it.
public class ExposureTracker implements Runnable {
    public static final long CHECK_INTERVAL_MS = 200;
    public static final double VISIBLE_SHARE = 0.5;
    public final Handler handler;
    public final View view;
    public final ExposureListener listener;
    public boolean reported;

    public interface ExposureListener {
        void onAdShow();
    }

    public ExposureTracker(Handler handler, View view, ExposureListener listener) {
        this.handler = handler;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (reported) {
            return;
        }
        if (AdViewBinder.isVisibleEnough(view, VISIBLE_SHARE)) {
            reported = true;
            listener.onAdShow();
        } else {
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    }
}
