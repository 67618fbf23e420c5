package app.download.work;

// A background download's state, posted on EventBus by DownloadWorker: status 0 started, 1 progress, 2 finished
// (message is the file's path), 3 failed (message is the error).
public class TaskEvent {
    public final long taskId;
    public final int status;
    public int progress;
    public long value;
    public String message;

    public TaskEvent(long taskId, int status, int progress, String message) {
        this(taskId, status);
        this.progress = progress;
        this.message = message;
    }

    public TaskEvent(long taskId, int status, int progress, long value) {
        this(taskId, status);
        this.progress = progress;
        this.value = value;
    }

    public TaskEvent(long taskId, int status, String message) {
        this(taskId, status);
        this.message = message;
    }

    private TaskEvent(long taskId, int status) {
        this.taskId = taskId;
        this.status = status;
    }
}
