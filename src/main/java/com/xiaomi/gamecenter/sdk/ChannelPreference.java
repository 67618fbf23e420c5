package com.xiaomi.gamecenter.sdk;

import android.content.Context;

/** The channel id once read from the APK, kept so that it is read once. */
public class ChannelPreference {
    private static final String FILE = "mi_channel";

    public static String get(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
