// Stand-in for the ad SDK's shared Gson instance.
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

public final class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
