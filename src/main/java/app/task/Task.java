/*
 * A Runnable base for pooled work: run calls the optional listener's onTaskStart, then the
 * subclass's doWork, then onTaskEnd.
 */
package app.task;

public abstract class Task implements Runnable {
    public TaskListener listener;

    public int taskId = 0;

    public abstract void doWork();

    public void setTaskId(int id) {
        this.taskId = id;
    }

    public int getTaskId() {
        return taskId;
    }

    @Override
    public void run() {
        if (null != listener) {
            listener.onTaskStart(this);
        }

        doWork();

        // This is skipped if doWork throws, since no finally guards it.
        if (null != listener) {
            listener.onTaskEnd(this);
        }
    }
}
