/*
 * Runs posted Runnables one at a time, in posting order, on a single HandlerThread created lazily
 * on the first post. Creation uses double-checked locking, so concurrent first posts still produce
 * only one thread.
 */
package com.xiaomi.onetrack.storage;

import android.os.Handler;
import android.os.HandlerThread;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class BackgroundHandlerThread {

    private static String threadName = XorCipher.decodeXor(new byte[]{}, 244);
    private static Handler handler;
    private static final String TAG = StringDecryptor.decrypt2(new byte[]{}, 236);


    /**
     * 提供一个Handler，仅用来保证单线程执行
     */
    private static void ensureHandler() {
        if (handler != null) return;
        synchronized (BackgroundHandlerThread.class) {
            if (handler != null) return;
            // start must come before getLooper, which waits for the thread's Looper. The thread is
            // never quit, so it stays alive for the rest of the process.
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 把任务投递到 HandlerThread 中执行
     */
    public static void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }

}
