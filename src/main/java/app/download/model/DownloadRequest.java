package app.download.model;

// A download that a page asks for: where from, under what file name, and how.
public class DownloadRequest {
    public int wifiOnly;
    public int retryCount;
    public int priority;
    public int flags;
    public String fileName;
    public String url;
}
