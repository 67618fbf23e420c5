package com.xiaomi.gamecenter.sdk.protocol;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

import org.json.JSONObject;

/** Stand-in for the SDK's init request to the platform's server, which can't be reached: no data. */
public class ReqSdkInit {
    public ReqSdkInit(Context context, MiAppEntry entry) {
    }

    public JSONObject request() {
        return new JSONObject();
    }
}
