package com.lykljw;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdItem;
import ad.manager.AdManager2;

// Stand-in for the engine's ad-strategy library (native, not part of this project). For an ad type it offers the
// loaded ads of that type, as the engine's JSON; it opens no pages and keeps a record of the ad events it is told.
public final class errwha {
    public static final List<String> events = new ArrayList<>();

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
    }

    // Init.
    public static void UrAOPtcqrBJgcNNuSfjP() {
        record("init");
    }

    // The ad list for a type: the first ad of that type that the engine has asked for and that is still live.
    public static String McVLgcNIPEZi(String adType, int x1, int y1, int x2, int y2, int size) {
        for (AdItem item : AdManager2.obtain().adsById.values()) {
            if (item.getType().equals(adType) && item.getState() != AdItem.STATE_DONE && item.getState() != AdItem.STATE_FAILED) {
                try {
                    JSONObject json = new JSONObject(item.getParams());
                    json.put(AdItem.KEY_ID, String.valueOf(item.getId()));
                    return json.toString();
                } catch (JSONException e) {
                    return "";
                }
            }
        }
        return "";
    }

    public static String PfhNO(String adType) {
        return "";
    }

    public static void sLuh() {
        record("reserved");
    }

    public static void Chtxq(String page) {
        record("page " + page);
    }

    public static boolean fRwyhe(String url) {
        return false;
    }

    public static void eNYnFWlaZHTLeR() {
        record("closePages");
    }

    public static boolean RMrkNPwWpoNUjC() {
        return false;
    }

    public static void ullVjSNzNur(int adId, int event) {
        record("event " + adId + " " + event);
    }

    public static void yneFaJYFrI(int adId) {
        record("ready " + adId);
    }
}
