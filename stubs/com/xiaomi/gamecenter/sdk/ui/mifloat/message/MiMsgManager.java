package com.xiaomi.gamecenter.sdk.ui.mifloat.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/** Stand-in for the message service's marquee: the text is shown as a toast over the resumed activity. */
public class MiMsgManager {
    private static final MiMsgManager INSTANCE = new MiMsgManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile WeakReference<Activity> activity = new WeakReference<>(null);
    private Toast toast;

    public static MiMsgManager getInstance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void showMarquee(final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Activity shown = activity.get();
                if (shown != null) {
                    toast = Toast.makeText(shown, text, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
    }

    public void clear() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }
}
