package app.download.cache;

public interface DownloadListener2 {
    void onFinished(String url, boolean success);
    void onDownloadFailed(String url, int errCode);
}
