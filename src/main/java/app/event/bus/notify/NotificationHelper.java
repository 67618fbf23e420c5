/*
 * Shows one status-bar notification per download tag, on a low-importance channel that is created
 * once along with the singleton. Each call builds the notification again from scratch and posts it
 * under an id taken from the tag's hash, so the start, progress and finished states replace each
 * other in place.
 */
package app.event.bus.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ex.qqdzz.mi.R;

import java.io.File;

// The status-bar notification of each background download (one per download URL): started, its progress, finished.
public final class NotificationHelper {
    private static final String CHANNEL = "downloads";
    private static NotificationHelper instance;
    private final Context context;
    private final NotificationManager manager;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                this.context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void recordStart(String imageKey, String md5, String tag, int pos, int all) {
        // The text shows the item's place in the batch, e.g. pos 2 and all 5 give "2/5", and the
        // bar starts at 0 of 100.
        show(tag, builder(tag).setContentText(pos + "/" + all).setProgress(100, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download));
    }

    public void recordProgress(int percentage, String tag) {
        // percentage is out of 100; because the builder is new, this post drops the "pos/all" text
        // that the start set.
        show(tag, builder(tag).setProgress(100, percentage, false).setSmallIcon(android.R.drawable.stat_sys_download));
    }

    public void notifyFinished(File file, String tag) {
        show(tag, builder(tag).setContentText(file.getName()).setSmallIcon(android.R.drawable.stat_sys_download_done));
    }

    private Notification.Builder builder(String tag) {
        // Only alerting once keeps the repeated progress posts under one id from alerting again.
        return new Notification.Builder(context, CHANNEL).setContentTitle(tag).setOnlyAlertOnce(true);
    }

    private void show(String tag, Notification.Builder builder) {
        // String.valueOf turns a null tag into "null", so it still gets an id; two tags whose
        // hashes are equal share one notification.
        manager.notify(String.valueOf(tag).hashCode(), builder.build());
    }
}
