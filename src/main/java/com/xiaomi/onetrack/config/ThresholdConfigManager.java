/*
 * Keeps the global config: a map from event ids to thresholds, fetched from a remote server and
 * saved in AppInfo's preferences. scheduleUpdate queues a ConfigFetchTask, which runs
 * refreshIfNeeded on the background executor. That fetches only when the network is connected and
 * the saved config is missing or due. A fetch posts device and app values to CoreConfig's url.
 * applyResponse then saves the answer, updates CoreConfig's addresses and sets the next refresh
 * one to two days ahead. getThresholds parses the saved JSON into a cache that applyResponse
 * clears, and falls back to built-in defaults while nothing valid is saved.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.text.TextUtils;

import ad.support.AppContext;
import com.xiaomi.onetrack.common.InternalConfig;
import com.xiaomi.onetrack.http.HttpClient;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.AppInfo;
import com.xiaomi.onetrack.util.CoreConfig;
import com.xiaomi.onetrack.util.DeviceUtil;
import ad.support.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThresholdConfigManager {
    /**
     * Empty until getThresholds parses the saved JSON, and emptied again by applyResponse so the
     * next read parses the new config.
     */
    private static ConcurrentHashMap<Integer, Integer> thresholdCache = new ConcurrentHashMap<>();
    private static final String sConfigFlagKey = XorCipher.decodeXor(new byte[]{}, 45);
    public static final String sConfigNameKey = XorCipher.decodeXor(new byte[]{}, 25);
    /**
     * applyResponse never sets more than 48 hours ahead, so a refresh time farther off than this
     * (for example after the clock was set back) makes isRefreshDue fetch at once.
     */
    private static final long CACHE_TTL_MS = 172800000; // 缓存过期时间：2天
    private static final String sSettingKey = XorCipher.decodeXor(new byte[]{}, 129);
    private static final String sDeviceKey = StringDecryptor.decrypt2(new byte[]{}, 49);
    private static final String sAppKey = XorCipher.decodeXor(new byte[]{}, 178);

    /**
     * 调度远程配置获取任务
     * 调用此方法触发异步执行
     */
    public static void scheduleUpdate() {
        // Returns at once. The check and any fetch run on TaskExecutor's single thread, after the
        // tasks already queued there.
        TaskExecutor.submit(new ConfigFetchTask());
    }

    /**
     * 检查是否需要立即刷新远程配置
     * 若满足刷新条件则执行网络请求获取并更新配置数据
     */
    public static void refreshIfNeeded() {
        if (isRefreshDue()) {
            fetchRemoteConfig();
        } else {
            // Not due, or no network: only a debug line is logged, and the saved config stays in
            // use.
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 109),
                    StringDecryptor.decrypt2(new byte[]{}, 120));
        }
    }


    /**
     * Returns the live cache when it holds entries, so a later applyResponse empties the very map
     * a caller holds. Otherwise it returns a fresh map of defaults.
     */
    public static Map<Integer, Integer> getThresholds() {
        try {
            // Parsing runs only while the cache is empty, so the saved config is parsed once until
            // applyResponse clears it.
            if (thresholdCache.isEmpty()) {
                String json = AppInfo.getThresholdJson();
                if (!TextUtils.isEmpty(json)) {
                    JSONObject rootJson = new JSONObject(json);
                    JSONArray array = rootJson.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 163));
                    // optJSONArray gives null when the key is missing, so length() throws and the
                    // catch below logs it. Entries put before a throw stay cached.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject sub = array.getJSONObject(i);
                        int eventId = sub.optInt(XorCipher.decodeXor(new byte[]{}, 199));
                        int threshold = sub.optInt(StringDecryptor.decrypt2(new byte[]{}, 83));
                        // optInt gives 0 for a missing or non-numeric field, so an entry without a
                        // positive id and a positive threshold is skipped.
                        if (eventId > 0 && threshold > 0) {
                            thresholdCache.put(eventId, threshold);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 175),
                    XorCipher.decodeXor(new byte[]{}, 80) + e.toString());
        }
        // Example: saved entries that all have threshold 0 leave the cache empty, so the defaults
        // 1→1000, 2→15000 and 3→900000 are returned.
        return thresholdCache.isEmpty() ? defaultThresholds() : thresholdCache;
    }

    /**
     * 手动发送网络请求到远程服务器获取最新配置
     * 供外部调用触发配置更新
     */
    public static void forceRefresh() {
        // Skips isRefreshDue, so it fetches even when the saved config is fresh or there is no
        // connection. The network switch in fetchRemoteConfig still applies.
        fetchRemoteConfig();
    }

    /**
     * 判断配置是否到到刷新间隔
     * @return 是否需要刷新配置 true 是 false 否
     */
    private static boolean isRefreshDue() {
        // Without a connection nothing is fetched, even when no config is saved yet.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.warn(XorCipher.decodeXor(new byte[]{}, 39), XorCipher.decodeXor(new byte[]{}, 140));
            return false;
        }
        // No saved config yet, so fetch as soon as there is a connection.
        if (TextUtils.isEmpty(AppInfo.getThresholdJson())) {
            return true;
        }
        long refreshTime = AppInfo.getRefreshTime();
        // Example: a refresh time 10 hours ahead meets neither clause, so no fetch is made. One 3
        // days ahead exceeds CACHE_TTL_MS and forces a fetch, and any time already past is due.
        return refreshTime < System.currentTimeMillis() || (refreshTime - System.currentTimeMillis()) > CACHE_TTL_MS;
    }

    /**
     * 通过HTTP请求远程服务器获取配置
     * 采集并发送各种系统信息作为请求参数
     */
    private static void fetchRemoteConfig() {
        // Nothing is sent until the app has called OneTrack.setAccessNetworkEnable(context, true);
        // until then SystemInfo.isDisabled logs a warning and returns true.
        boolean isConfigFlagSet = SystemInfo.isDisabled(XorCipher.decodeXor(new byte[]{}, 66));
        if (isConfigFlagSet) {
            return;
        }

        // 构造请求参数
        Map<String, String> map = new HashMap<>();
        try {
            Context context = AppContext.getContext();
            map.put(XorCipher.decodeXor(new byte[]{}, 29), OaidManager.getInstance().getOaid(context));
            map.put(StringDecryptor.decrypt2(new byte[]{}, 206), SystemInfo.getDeviceName());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 167), SystemInfo.getRegion());
            map.put(XorCipher.decodeXor(new byte[]{}, 85), SystemInfo.isInternational()
                    ? XorCipher.decodeXor(new byte[]{}, 64) : XorCipher.decodeXor(new byte[]{}, 34));
            map.put(XorCipher.decodeXor(new byte[]{}, 150), StringDecryptor.decrypt2(new byte[]{}, 29));
            map.put(XorCipher.decodeXor(new byte[]{}, 201), InternalConfig.getAppId());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 196), SystemInfo.getChannel());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 233), DeviceUtil.getDeviceInfo());
            map.put(StringDecryptor.decrypt2(new byte[]{}, 10), SystemInfo.getLocale());
            map.put(XorCipher.decodeXor(new byte[]{}, 96), StringDecryptor.decrypt2(new byte[]{}, 214));
            // Empty until an earlier answer has set it through CoreConfig.applyConfig.
            String url = CoreConfig.getInstance().getUrl();
            // Only an IOException from the post is caught below. On one, applyResponse isn't
            // reached and the saved refresh time stays as it was.
            String response = HttpClient.post(url, map, true);
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 53),
                    StringDecryptor.decrypt2(new byte[]{}, 87) + url +
                            StringDecryptor.decrypt2(new byte[]{}, 179) + response);
            applyResponse(response);
        } catch (IOException e) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 243),
                    StringDecryptor.decrypt2(new byte[]{}, 184) + e.toString());
        }
    }

    /**
     * A new map on each call, so a caller that changes it doesn't change later defaults.
     */
    private static HashMap<Integer, Integer> defaultThresholds() {
        HashMap<Integer, Integer> thresholds = new HashMap<>();
        thresholds.put(1, 1000);
        thresholds.put(2, 15000);
        thresholds.put(3, 900000);
        return thresholds;
    }

    /**
     * 处理远程服务器配置响应
     * @param response 远程服务器返回的配置JSON数据
     */
    private static void applyResponse(String response) {
        // An empty answer changes nothing, not even the refresh time, so the next due check
        // fetches again.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject root = new JSONObject(response);
            // A root integer other than 0 ends the call with the saved config and refresh time
            // unchanged. A missing field reads as 0.
            if (root.optInt(XorCipher.decodeXor(new byte[]{}, 230)) != 0) {
                return;
            }
            String name = root.optString(XorCipher.decodeXor(new byte[]{}, 194));
            JSONObject data = root.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 109));
            if (data != null) {
                // Only a nested object in data updates CoreConfig, and the keys it lacks keep
                // their current addresses.
                JSONObject cfg = data.optJSONObject(XorCipher.decodeXor(new byte[]{}, 105));
                if (cfg != null) {
                    CoreConfig.getInstance().applyConfig(cfg);
                }
                // 更新配置
                AppInfo.setThresholdJson(data.toString());
                AppInfo.setConfigName(name);
                // 新配置下次读取时重新解析
                thresholdCache.clear();
            }
            // The refresh time is set even when the answer has no data object. Example: a fetch at
            // time T puts the next refresh between T + 24 h and just under T + 48 h.
            long randomTime = 24 * 60 * 60 * 1000;
            long newTime1 = System.currentTimeMillis() + randomTime + (new Random().nextInt((int)randomTime));

            AppInfo.setRefreshTime(newTime1);
        } catch (JSONException e) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 187),
                    XorCipher.decodeXor(new byte[]{}, 28) + e.toString());
        }
    }

}
