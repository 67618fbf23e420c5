/*
 * Reports a download's outcome by its URL: finished with a success flag, or failed with an error
 * code.
 */
package app.download.cache;

public interface DownloadListener {
    void onFinished(String url, boolean success);
    void onDownloadFailed(String url, int errCode);
}
