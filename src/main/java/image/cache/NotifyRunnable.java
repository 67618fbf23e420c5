/*
 * Runs on the handler and gives the task's decoded bitmap to its callback, catching anything the
 * callback throws so it does not propagate into the handler thread.
 */
package image.cache;

import android.graphics.Bitmap;

public class NotifyRunnable implements Runnable {
    public final Bitmap bitmap;
    public final LoadFromFileTask task;

    public NotifyRunnable(LoadFromFileTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            this.task.callback.onBitmap(this.task.key, this.bitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
