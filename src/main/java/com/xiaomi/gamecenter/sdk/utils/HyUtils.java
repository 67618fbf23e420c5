package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HyUtils {
    /** Base of the platform's help page; the page's host isn't known in this build, so the link opens nothing. */
    public static String g = "";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The help page's query for this app. */
    public static String f(Context context) {
        return context.getPackageName();
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
