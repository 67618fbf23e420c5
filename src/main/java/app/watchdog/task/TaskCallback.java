package app.watchdog.task;

/** Told once when a watched wait has ended. */
public interface TaskCallback {
    void onFinish();
}
