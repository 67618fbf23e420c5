/*
 * Runs posted Runnables one at a time on a single lazily created HandlerThread, using the same
 * double-checked locking as the background thread. It also logs the calling thread's id on every
 * post and once when the thread is created. ensureHandler is public, so callers can create the
 * thread before the first post.
 */
package com.xiaomi.onetrack.storage;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class LogHandlerThread {

    private static Handler handler;
    private static final String TAG = XorCipher.decodeXor(new byte[]{}, 230);
    private static String threadName = XorCipher.decodeXor(new byte[]{}, 218);


    /**
     * Ensures handler is initialized with double-check locking pattern.
     */
    public static void ensureHandler() {
        if (handler != null) return;
        synchronized (LogHandlerThread.class) {
            if (handler != null) return;
            // Logged only once, by the caller that actually creates the thread.
            Log.d(XorCipher.decodeXor(new byte[]{}, 131), StringDecryptor.decrypt2(new byte[]{}, 22) + Thread.currentThread().getId());
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 把任务投递到 HandlerThread 中执行
     */
    public static void post(Runnable runnable) {
        // Logs the id of the posting thread; the task itself runs on the handler thread.
        Log.d(XorCipher.decodeXor(new byte[]{}, 3), StringDecryptor.decrypt2(new byte[]{}, 249) + Thread.currentThread().getId());
        ensureHandler();
        handler.post(runnable);
    }
}
