/*
 * Passes the stored context to the static ReceiverRegistry.register when run, so registration
 * happens on whichever thread runs the task, not when it is made.
 */
package com.xiaomi.onetrack.event2;

import android.content.Context;

/** Registers the library's broadcast receiver, off the caller's thread. */
public class ReceiverRegistryTask implements Runnable {
    public final ReceiverRegistry registry;
    public final Context context;

    public ReceiverRegistryTask(ReceiverRegistry registry, Context context) {
        this.registry = registry;
        this.context = context;
    }

    @Override
    public void run() {
        ReceiverRegistry.register(context);
    }
}
