/*
 * A process-wide task runner whose single instance the JVM creates on first use of the nested
 * holder class, so no locking is needed. It owns three executors, a two-thread fixed pool, a
 * cached pool and a single thread, and execute picks one by number. executeDelayed wraps a
 * Runnable in a Task that sleeps, logs and runs it on the cached pool; post is the zero-delay
 * form.
 */
package app.task;

import app.util.Logs;

import app.crypto.XorCipher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
     public static final class SingletonHolder {
        public static final TaskExecutor instance = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return instance;
        }
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.getInstance();
    }

    public ExecutorService fixedExecutorService = null;
    public ExecutorService cachedExecutorService = null;
    public ExecutorService commonSingleExecutorService = null;

    public TaskExecutor() {
        fixedExecutorService = Executors.newFixedThreadPool(2);
        cachedExecutorService = Executors.newCachedThreadPool();
        commonSingleExecutorService = Executors.newSingleThreadExecutor();
    }

    // 3 = fixed pool, 2 = cached pool, 1 = single thread; other values are ignored
    public void execute(Task task, int executorType) {
        switch (executorType) {
            case 3:
                fixedExecutorService.execute(task);
                break;
            case 2:
                cachedExecutorService.execute(task);
                break;
            case 1:
                commonSingleExecutorService.execute(task);
                break;
        }
    }

    public void executeCached(Task task) {
        execute(task, 2);
    }

    public void executeDelayed(final Runnable runnable, final long offset) {
        // A null runnable is ignored rather than scheduled.
        if (null == runnable) {
            return;
        }
        Task task = new Task() {
            @Override
            public void doWork() {
                try {
                    // The sleep holds a cached-pool thread for the whole delay; if interrupted,
                    // the trace is printed and the runnable runs at once.
                    Thread.sleep(offset);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String message = XorCipher.decodeXor(new byte[]{}, 242) + getTaskId();
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 193), message);
                runnable.run();
            }
        };
        // The id is the current time in whole seconds, so tasks started in the same second share
        // an id; for example, 1,700,000,000,500 ms gives 1,700,000,000.
        Integer taskId = new Long(System.currentTimeMillis() / 1000L).intValue();
        task.setTaskId(taskId);
        executeCached(task);
    }

    public void post(Runnable runnable) {
        executeDelayed(runnable, 0);
    }
}
