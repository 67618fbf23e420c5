package com.xiaomi.onetrack.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.TaskExecutor;

/** On a network change, a {@link ScheduleTask} queues the uploads again. */
public class NetworkReceiver extends BroadcastReceiver {
    public final RetryHandler retryHandler;

    public NetworkReceiver(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TaskExecutor.execute(new ScheduleTask(this));
    }
}
