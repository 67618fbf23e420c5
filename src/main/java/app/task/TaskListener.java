/*
 * Task.run calls these on the pool thread, before and after doWork.
 */
package app.task;

public interface TaskListener {
    void onTaskStart(Task task);

    void onTaskEnd(Task task);
}
