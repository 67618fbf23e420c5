package com.xiaomi.gamecenter.sdk.ui.mifloat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

/** The display's sizes as the float sees them, in pixels. */
public class ScreenUtils {
    /** Pixels per dp, as last taken up by {@link #updateDensity}. */
    public static float density = 1f;
    /** Height of the system's status bar, as last taken up by {@link #updateStatusBarHeight}. */
    public static int statusBarHeight;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the display has a cutout at the activity's window. */
    public static boolean hasNotch(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Whether the system shows an on-screen navigation bar. */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /** Height of the navigation bar; 0 where there is none. */
    public static int getDockHeight(Context context) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return dimen(context, "navigation_bar_height");
    }

    /** Whether the activity runs in a window beside others rather than on the whole screen. */
    public static boolean isFloatingWindow(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    public static void updateStatusBarHeight(Context context) {
        statusBarHeight = dimen(context, "status_bar_height");
    }

    public static void updateDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
