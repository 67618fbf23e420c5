/*
 * Runs tasks on the main thread and offers a shared, unbounded cached pool.
 */
package ad.support;



import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程帮助类。
 *
 */
public final class ThreadUtils {

    public static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    static {
        Executors.newSingleThreadExecutor();
        Executors.newSingleThreadScheduledExecutor();
    }

    public static void runOnMainThread(Runnable task) {
        if (task == null) return;
        // On the main thread the task runs before this method returns. Otherwise it is posted to
        // the main Handler and runs later, so callers cannot count on it having finished.
        if (DeviceInfo.isMainThread()) {
            task.run();
        } else {
            AppContext.getMainHandler().post(task);
        }
    }
}
