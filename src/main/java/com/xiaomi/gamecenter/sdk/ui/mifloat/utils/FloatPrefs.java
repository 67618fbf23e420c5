package com.xiaomi.gamecenter.sdk.ui.mifloat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The float's settings kept on the device: its last position, and whether hiding it asks first. */
public class FloatPrefs {
    private static final String FILE = "mifloat";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_HIDE_TIP = "hide_tip";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void savePosition(Context context, MiFloatPosition position) {
        prefs(context).edit().putInt(KEY_X, position.getX()).putInt(KEY_Y, position.getY()).apply();
    }

    /** The saved position; the top-left corner until the user has moved the float. */
    public static MiFloatPosition loadPosition(Context context) {
        MiFloatPosition position = new MiFloatPosition();
        position.setX(prefs(context).getInt(KEY_X, 0));
        position.setY(prefs(context).getInt(KEY_Y, 0));
        return position;
    }

    /** Whether hiding the float shows the tip first; on until the user ticks "don't ask again". */
    public static boolean isHideTipEnabled(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_TIP, true);
    }

    public static void setHideTipEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_HIDE_TIP, enabled).apply();
    }
}
