package ad.download;

import android.content.Context;
import android.content.IntentFilter;

import app.crypto.StringDecryptor;
import app.download.work.DownloadManager;

// An ad's app download: its InstallReceiver hears the download's status broadcasts (by the package name as token)
// for the callback, and the file itself is fetched by the app's background downloader.
public class DownloadTask {
    public final Context context;
    public DownloadCallback callback;
    public InstallReceiver receiver;
    public boolean downloading;

    public DownloadTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void startDownload(String url, String packageName) {
        downloading = true;
        receiver = new InstallReceiver(packageName);
        receiver.setListener(callback);
        // The status action that InstallReceiver answers to.
        context.registerReceiver(receiver, new IntentFilter(StringDecryptor.decrypt2(new byte[]{}, 4)), Context.RECEIVER_EXPORTED);
        DownloadManager.DownloadTask task = new DownloadManager.DownloadTask(url);
        task.setFileName(packageName);
        DownloadManager.getInstance(context).submitTask(task);
        if (callback != null) {
            callback.onDownloadStart(this);
        }
    }
}
