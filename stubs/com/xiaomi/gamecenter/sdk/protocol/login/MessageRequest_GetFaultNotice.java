package com.xiaomi.gamecenter.sdk.protocol.login;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

/** Stand-in for the fault-notice request to the platform's server, which can't be reached: no data. */
public class MessageRequest_GetFaultNotice {
    public MessageRequest_GetFaultNotice(Context context, MiAppEntry entry) {
    }

    public FaultInfo execute() {
        return null;
    }
}
