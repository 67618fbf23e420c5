package com.xiaomi.onetrack.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the library's network and config work on one background thread of its own, apart from the store's
 * thread, on which {@code config.ConfigManager} waits for its database reads.
 */
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void submit(Runnable task) {
        EXECUTOR.submit(task);
    }
}
