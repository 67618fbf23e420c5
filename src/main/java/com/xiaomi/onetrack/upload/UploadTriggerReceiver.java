package com.xiaomi.onetrack.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On a network change, the scheduler checks the network before it uploads. */
public class UploadTriggerReceiver extends BroadcastReceiver {
    private static final int MSG_NETWORK_CHECK = 10;
    public final UploadScheduler scheduler;

    public UploadTriggerReceiver(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadScheduler.getHandler(scheduler).sendEmptyMessage(MSG_NETWORK_CHECK);
    }
}
