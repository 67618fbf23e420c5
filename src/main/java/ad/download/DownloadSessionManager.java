/*
 * Keeps one DownloadTask per ad info in a process-wide singleton and starts downloads through it.
 * startDownload looks the ad up in the sessions map, creating and storing a task on first use. It
 * wraps the caller's callback in LoggingDownloadCallback, so each event is logged before it is
 * forwarded. A download starts only when the task is not already downloading, and just before that
 * the ad's start time is stamped and the ad is queued with PopupScheduler.
 */
package ad.download;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.support.Logger;
import app.install.cache.PopupScheduler;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;
import java.util.Map;

public class DownloadSessionManager<T extends BaseAdInfo> {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  public static volatile DownloadSessionManager instance;
  /**
   * Keys are matched by the ad info's equals and hashCode, so two equal ad objects share one task.
   */
  public Map<T, DownloadTask> sessions = new HashMap<>();

  public static DownloadSessionManager getInstance() {
    if (instance == null) {
      synchronized (DownloadSessionManager.class) {
        if (instance == null) {
          instance = new DownloadSessionManager();
        }
      }
    }
    return instance;
  }

  public DownloadTask startDownload(Context context, T adInfo, DownloadCallback callback) {
    // A null callback leaves the task without one, and the wrapper is attached only when a new
    // task is created, so a callback given on a later call for the same ad is not used.
    DownloadCallback delegate = null;
    if (callback != null) {
      delegate = new LoggingDownloadCallback(callback);
    }
    DownloadTask downloadTask = sessions.get(adInfo);
    if (downloadTask == null) {
      downloadTask = new DownloadTask(context);
      if (delegate != null) {
        downloadTask.setCallback(delegate);
      }
      sessions.put(adInfo, downloadTask);
    }
    // A task that is already downloading is returned as is, so repeated calls neither restart it
    // nor reset its start time.
    if (!downloadTask.downloading) {
      // The app's install, once heard, may bring up the activation popup.
      adInfo.setDownloadStartTime(System.currentTimeMillis());
      PopupScheduler.getInstance().addPending(adInfo);
      downloadTask.startDownload(adInfo.getActionUrl(), adInfo.getPackageName());
    }
    return downloadTask;
  }

  public static class LoggingDownloadCallback implements DownloadCallback {

    /**
     * Each override logs the event, then forwards it unchanged to this delegate, which
     * startDownload only supplies when it is non-null.
     */
    public DownloadCallback delegate;

    public LoggingDownloadCallback(DownloadCallback callback) {
      delegate = callback;
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
      Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 235), StringDecryptor.decrypt2(new byte[]{}, 150));
      delegate.onDownloadStart(downloadTask);
    }

    @Override
    public void onDownloadPause(DownloadTask downloadTask) {
      Logger.debug(XorCipher.decodeXor(new byte[]{}, 51), XorCipher.decodeXor(new byte[]{}, 111));
      delegate.onDownloadPause(downloadTask);
    }

    @Override
    public void onDownloadResume() {
      Logger.debug(XorCipher.decodeXor(new byte[]{}, 20), XorCipher.decodeXor(new byte[]{}, 204));
      delegate.onDownloadResume();
    }

    @Override
    public void onProgress(int progress) {
      String message = StringDecryptor.decrypt2(new byte[]{}, 50) + progress;
      Logger.error(StringDecryptor.decrypt2(new byte[]{}, 201), message);
      delegate.onProgress(progress);
    }

    @Override
    public void onFailed(DownloadTask downloadTask, int i) {
      Object[] args = new Object[] {
      };
      /*-------------记录日志-------------*/

      Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 167), args);

      delegate.onFailed(downloadTask, i);
    }

    @Override
    public void onFailedWithMessage(DownloadTask downloadTask, String s) {
      Object[] args = new Object[] {
      };
      /*-------------记录日志-------------*/

      Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 192), args);

      delegate.onFailedWithMessage(downloadTask, s);
    }

    @Override
    public void onCancelled(DownloadTask downloadTask, int i) {
      Object[] args = new Object[] {
      };
      /*-------------记录日志-------------*/

      Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 186), args);

      delegate.onCancelled(downloadTask, i);
    }

    @Override
    public void onInstallStart() {
      Logger.debug(XorCipher.decodeXor(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 182));
      delegate.onInstallStart();
    }

    @Override
    public void onInstallSuccess() {
      Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 230), StringDecryptor.decrypt2(new byte[]{}, 187));
      delegate.onInstallSuccess();
    }

  }

}
