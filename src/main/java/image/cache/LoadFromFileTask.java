/*
 * Decodes one cached file on a background task and passes the bitmap to the single callback given,
 * posting through NotifyRunnable so onBitmap runs on the handler thread. It bypasses the callbacks
 * map of ImageCache, and a missing file or decode error calls onError directly on the worker
 * thread.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.task.Task;
import app.util.HandlerUtils;
import app.util.Logs;

import java.io.File;

public class LoadFromFileTask extends Task {
    public final ImageCache.Callback callback;
    public final ImageCache cache;
    public final String key;

    public LoadFromFileTask(ImageCache cache, String url, ImageCache.Callback callback) {
        this.cache = cache;
        this.key = url;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // The path is read from pathCache again here rather than carried over from loadFromFile.
        if (new File(this.cache.pathCache.get(this.key)).exists()) {
            String string = StringDecryptor.decrypt2(new byte[]{}, 171);
            try {
                Logs.logTrace(string, XorCipher.decodeXor(new byte[]{}, 87) + this.cache.pathCache.get(this.key));
                Bitmap tempBitmap = BitmapFactory.decodeFile(this.cache.pathCache.get(this.key));
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 73), XorCipher.decodeXor(new byte[]{}, 248) + (tempBitmap == null));
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 141), XorCipher.decodeXor(new byte[]{}, 35) + tempBitmap.getByteCount() + StringDecryptor.decrypt2(new byte[]{}, 38) + ImageCache.formatSize(tempBitmap.getByteCount()));
                // A null decode result already threw at getByteCount above and ended in the
                // catch's onError, so the post happens only with a decoded bitmap.
                if (tempBitmap != null) {
                    HandlerUtils.getHandler().post(new NotifyRunnable(this, tempBitmap));
                }
            } catch (Throwable e) {
                this.callback.onError(this.key, XorCipher.decodeXor(new byte[]{}, 215));
                e.printStackTrace();
            }
            return;
        }
        this.callback.onError(this.key, StringDecryptor.decrypt2(new byte[]{}, 244));
    }
}
