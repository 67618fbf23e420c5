package com.xiaomi.gamecenter.sdk.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The SDK's background threads: one pool for disk and network work, one thread for the service connection. */
public class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    private final ExecutorService io = Executors.newCachedThreadPool();
    private final ExecutorService service = Executors.newSingleThreadExecutor();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public ExecutorService ioExecutor() {
        return io;
    }

    public ExecutorService serviceExecutor() {
        return service;
    }
}
