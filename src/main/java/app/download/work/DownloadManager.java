/*
 * Keeps one manager for the app and turns each DownloadTask into a one-time WorkManager job that
 * runs DownloadWorker, with the target file's path and the URL as its input data. The file goes
 * into the app's external download folder, or into the internal files folder when
 * getExternalFilesDir gives null because external storage isn't available.
 */
package app.download.work;

import android.content.Context;
import android.os.Environment;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

// Hands each download to a DownloadWorker through WorkManager, into the app's download folder.
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;

    private DownloadManager(Context context) {
        // The application context is kept, so holding the singleton doesn't keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    /**
     * The first call's context makes the instance; later calls return that instance whatever
     * context they pass.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void submitTask(DownloadTask task) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // fileName is used as given, and it is only set through setFileName, so a task whose name
        // was never set makes this File constructor throw NullPointerException.
        File file = new File(dir != null ? dir : context.getFilesDir(), task.fileName);
        // Under the keys that DownloadWorker reads: the file's path, then the URL.
        Data data = new Data.Builder()
                .putString(XorCipher.decodeXor(new byte[]{}, 143), file.getPath())
                .putString(StringDecryptor.decrypt2(new byte[]{}, 124), task.url)
                .build();
        // Enqueuing returns at once and the work runs later in the background; this method does
        // not wait for or report its result.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(DownloadWorker.class).setInputData(data).build());
    }

    public static class DownloadTask {
        public final String url;
        public String fileName;
        public String mimeType;

        public DownloadTask(String url) {
            this.url = url;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
