package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stand-in for the com.umeng analytics SDK's event API (no SDK or server here): records each call it is given, in order.
public final class MobclickAgent {
    /**
     * Not part of the SDK, which has no such list: a log in call order that UMGameAgent and
     * UMConfigure also append to.
     */
    public static final List<String> calls = new ArrayList<>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record("event " + eventId + " " + params);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
        record("eventValue " + eventId + " " + params + " " + value);
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getLocalClassName());
    }

    /**
     * Only records the call, unlike the SDK, which saves its pending statistics here before the
     * process is killed.
     */
    public static void onKillProcess(Context context) {
        record("killProcess");
    }

    public static void onPageStart(String page) {
        record("pageStart " + page);
    }

    public static void onPageEnd(String page) {
        record("pageEnd " + page);
    }

    public static void onProfileSignIn(String userId) {
        record("signIn " + userId);
    }

    public static void onProfileSignIn(String provider, String userId) {
        record("signIn " + provider + " " + userId);
    }

    public static void onProfileSignOff() {
        record("signOff");
    }

    public static void setFirstLaunchEvent(Context context, List<String> events) {
        record("firstLaunch " + events);
    }
}
