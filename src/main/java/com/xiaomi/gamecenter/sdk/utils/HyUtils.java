package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HyUtils {
    /** Base of the platform's help page; the page's host isn't known in this build, so the link opens nothing. */
    public static String helpPageBase = "";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The help page's query for this app. */
    public static String getHelpQuery(Context context) {
        return context.getPackageName();
    }

    /** The hybrid (web) pages need a WebView on the device. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
