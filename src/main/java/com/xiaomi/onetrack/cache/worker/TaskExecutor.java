/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread. The
 * thread is started on first use and is never stopped here.
 */
package com.xiaomi.onetrack.cache.worker;

import android.os.Handler;
import android.os.HandlerThread;

import app.crypto.XorCipher;

/**
 * Runs tasks on a lazily started background thread.
 */
public class TaskExecutor {

    private static final String TAG = XorCipher.decodeXor(new byte[]{}, 139);

    private static Handler handler;

    private static String threadName = XorCipher.decodeXor(new byte[]{}, 232);

    /**
     * The check is done twice so only the first caller creates and starts the thread, and later
     * calls reuse the same handler.
     */
    private static void ensureHandler() {
        if (handler == null) {
            synchronized (TaskExecutor.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(threadName);
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        }
    }

    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }
}
