// Stand-in for the analytics SDK's entry point: one tracker per app id, each keeping what it is given (there is no
// analytics back end here).
package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {
    private static Analytics instance;
    private final Map<String, Tracker> trackers = new HashMap<>();
    private boolean debugOn;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
    }

    public synchronized Tracker getTracker(String appId) {
        Tracker tracker = trackers.get(appId);
        if (tracker == null) {
            tracker = new Tracker();
            trackers.put(appId, tracker);
        }
        return tracker;
    }
}
