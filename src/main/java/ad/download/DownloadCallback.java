/*
 * Receives download and install events for a DownloadTask: start, pause, resume, progress,
 * failure, cancellation, install start and install success.
 */
package ad.download;

public interface DownloadCallback {

  void onDownloadStart(DownloadTask downloadTask);

  void onDownloadPause(DownloadTask downloadTask);

  void onDownloadResume();

  void onProgress(int progress);

  void onFailed(DownloadTask downloadTask, int i);

  void onFailedWithMessage(DownloadTask downloadTask, String message);

  void onCancelled(DownloadTask downloadTask, int i);

  void onInstallStart();

  void onInstallSuccess();
}
