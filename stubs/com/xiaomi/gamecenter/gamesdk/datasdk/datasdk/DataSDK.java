package com.xiaomi.gamecenter.gamesdk.datasdk.datasdk;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.HBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the game platform's data SDK. It keeps the header (device, app, user) and the current trace; each
 * event, with the header brought up to date by the app's provider, is written as one JSON record to the log under the
 * tag "DataSDK", where the real SDK would upload it. There is no data server here.
 */
public class DataSDK {
    private static final String TAG = "DataSDK";
    private static volatile boolean logEnabled;
    private static volatile Runnable headerProvider;
    private static volatile HBean header;
    private static volatile String traceId;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** The app's provider, run before each event to bring the header up to date. */
    public static void initHeader(Runnable provider) {
        headerProvider = provider;
    }

    public static void initDataSDK(Application app, HBean hb) {
        header = hb;
        updataTraceId();
    }

    /** Starts a new trace: the events from now on belong together. */
    public static void updataTraceId() {
        traceId = UUID.randomUUID().toString();
        if (logEnabled) {
            Log.d(TAG, "trace " + traceId);
        }
    }

    public static HBean getHeader() {
        return header;
    }

    /** Sends one event of the given kind on a page, after the page it came from. */
    public static void report(String eid, String kind, PageBean page, PageBean lastPage, EventBean event,
            List<ItemBean> items) {
        Runnable provider = headerProvider;
        if (provider != null) {
            provider.run();
        }
        JSONObject record = new JSONObject();
        try {
            record.put("eid", eid);
            record.put("kind", kind);
            record.put("trace", traceId);
            record.put("header", header == null ? null : header.toJson());
            record.put("page", page == null ? null : page.toJson());
            record.put("lastPage", lastPage == null ? null : lastPage.toJson());
            record.put("event", event.toJson());
            record.put("items", items == null ? 0 : items.size());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, record.toString());
    }
}
