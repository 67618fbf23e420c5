package com.xiaomi.gamecenter.sdk.entry;

import java.util.concurrent.ConcurrentHashMap;

/** Callers' result listeners waiting on an SDK screen, by the screen's call key. */
public class CallModel {
    private static final ConcurrentHashMap<String, Object> CALLS = new ConcurrentHashMap<>();

    public static void put(String key, Object listener) {
        CALLS.put(key, listener);
    }

    public static Object remove(String key) {
        return key == null ? null : CALLS.remove(key);
    }
}
