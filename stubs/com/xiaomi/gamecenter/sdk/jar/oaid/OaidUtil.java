package com.xiaomi.gamecenter.sdk.jar.oaid;

import android.content.Context;

/** Stand-in for the OAID SDK, which asks the phone maker's id provider; no provider answers here, so the id is empty. */
public class OaidUtil {
    private static final OaidUtil INSTANCE = new OaidUtil();

    public static OaidUtil getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        return "";
    }
}
