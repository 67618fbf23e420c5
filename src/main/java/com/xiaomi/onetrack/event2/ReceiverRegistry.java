/*
 * Registers a single shared ActionReceiver for two broadcast actions whose names are decoded at
 * runtime. initialize creates one registry instance, which hands the application context to a
 * background task. register can be called independently of initialize and registers the receiver
 * with whatever context it is given.
 */
package com.xiaomi.onetrack.event2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.xiaomi.onetrack.util.TaskExecutor;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ReceiverRegistry {
    private static final String TAG = XorCipher.decodeXor(new byte[] {}, 204);
    private static ReceiverRegistry instance;
    /**
     * This one receiver object is shared by every call to registerReceiver.
     */
    private static BroadcastReceiver receiver = new ActionReceiver();

    /**
     * Uses the application context rather than the caller's context, and runs ReceiverRegistryTask
     * through TaskExecutor, so the constructor returns without waiting for that task.
     */
    private ReceiverRegistry(Context context) {
        Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new ReceiverRegistryTask(this, appContext));
    }

    /**
     * Only the first call creates the instance; later calls are ignored whatever context they
     * pass.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ReceiverRegistry(context);
        }
    }

    public static void register(Context context) {
        registerReceiver(context);
    }

    /**
     * Each call builds a fresh filter for the two decoded actions and registers the shared
     * receiver with the given context.
     */
    private static void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecryptor.decrypt2(new byte[] {}, 163));
        filter.addAction(XorCipher.decodeXor(new byte[] {}, 42));
        context.registerReceiver(receiver, filter);
    }
}
