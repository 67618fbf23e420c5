package com.xiaomi.gamecenter.sdk.protocol;

import android.app.Activity;

/** Stand-in for the real-name status request to the platform's server, which can't be reached: it answers no data. */
public class MessageRequestNewVerifyId {
    public MessageRequestNewVerifyId(Activity activity, String session, String appId, long uid, String token, String openId) {
    }

    public String execute() {
        return "{}";
    }
}
