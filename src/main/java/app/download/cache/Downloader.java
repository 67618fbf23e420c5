/*
 * Abstract base for download back ends: subclasses implement download and report results through
 * notifyFailed and notifySuccess, which forward them to the single listener stored by setListener.
 */
package app.download.cache;

public abstract class Downloader {
    public DownloadListener listener;

    /**
     * 执行资源下载任务，具体线程模型由实现类决定。
     */
    public abstract void download(String url,
                                  String savePath,
                                  boolean isBgUrl,
                                  boolean isWifiOnly);

    /**
     * 注册下载状态监听器，用于回调成功与失败结果。
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载失败时的通知入口，负责转发结果。
     */
    public void notifyFailed(String url, int statusCode) {
        // With no listener registered, results are dropped without any error.
        if (listener != null) {
            listener.onDownloadFailed(url, statusCode);
        }
    }

    /**
     * 下载成功后的通知入口，负责转发结果。
     */
    public void notifySuccess(String savePath, boolean isBgUrl) {
        if (listener != null) {
            listener.onFinished(savePath, isBgUrl);
        }
    }
}
