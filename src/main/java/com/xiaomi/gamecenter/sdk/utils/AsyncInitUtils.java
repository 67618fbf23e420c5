package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import org.json.JSONObject;

/** Keeps the platform's init answer for the app it was asked for. */
public class AsyncInitUtils {
    private static JSONObject initResult;

    public static void applyInitResult(JSONObject result, MiAppInfo appInfo) {
        initResult = result;
    }
}
