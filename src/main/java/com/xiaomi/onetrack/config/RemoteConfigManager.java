/*
 * Fetches per-package remote configuration from a server and stores the results through
 * ConfigManager. Callers enter through fetchForTag, which first checks the network and the stored
 * expiry, or through fetchConfig, which goes straight to requestConfig. requestConfig lets only
 * one request run at a time. It posts device and app parameters plus the stored value of each
 * requested package, then hands the body to parseResponse. A successful status throttles each
 * requested package for thirty minutes and routes every returned item, by priority and type, into
 * one of three store methods or a log line; requested packages the response left out can be stored
 * as bare placeholder records. All state is static and shared across threads.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.onetrack.common.InternalConfig;
import com.xiaomi.onetrack.http.HttpClient;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import ad.support.Logger;
import com.xiaomi.onetrack.util.SystemInfo;
import com.xiaomi.onetrack.util.CoreConfig;
import com.xiaomi.onetrack.util.TaskExecutor;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {

    /**
     * Set while a request is in flight; requestConfig drops, rather than queues, any call that
     * finds it already set.
     */
    private static AtomicBoolean sFetching = new AtomicBoolean(false);
    private static final int MAX_PRIORITY = 100;
    //30 min
    private static final long THIRTY_MIN_MS = 30 * 60 * 1000;

    /**
     * Maps a package name to the wall-clock time in milliseconds until which a new fetch is not
     * due; only markThrottled writes it, as now plus thirty minutes.
     */
    private static ConcurrentHashMap<String, Long> sThrottleTimes = new ConcurrentHashMap<>();

    /**
     * Created when the class loads, on the main looper, so handleMessage runs there and passes the
     * real work on to TaskExecutor.
     */
    private static ConfigHandler sHandler = new ConfigHandler(Looper.getMainLooper());

    /**
     * Exposed through getFlagMap; no method in this class reads or writes it.
     */
    private static ConcurrentHashMap<String, Boolean> sEnabledFlags = new ConcurrentHashMap<>();

    private final static String CONFIG_STRING_1 = StringDecryptor.decrypt2(new byte[]{}, 57);
    private static final int TYPE_ITEM = 1;
    public final static String CONFIG_STRING_2 = StringDecryptor.decrypt2(new byte[]{}, 45);
    public final static String CONFIG_STRING_3 = StringDecryptor.decrypt2(new byte[]{}, 71);

    public final static String CONFIG_STRING_4 = StringDecryptor.decrypt2(new byte[]{}, 189);
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BATCH = 2;
    /**
     * Upper bound used by isConfigExpired; processItems always writes expiries less than this far
     * ahead, since it adds one day plus at most just under one more day.
     */
    private static final long TWO_DAYS_MS = 2 * 24 * 60 * 60 * 1000;
    private static final int DEFAULT_FLAG = 0;

    public final static String CONFIG_STRING_5 = XorCipher.decodeXor(new byte[]{}, 193);

    public final static String CONFIG_STRING_6 = XorCipher.decodeXor(new byte[]{}, 120);

    public final static String CONFIG_STRING_7 = XorCipher.decodeXor(new byte[]{}, 8);

    public final static String CONFIG_STRING_8 = XorCipher.decodeXor(new byte[]{}, 104);
    private static final String CONFIG_STRING_9 = StringDecryptor.decrypt2(new byte[]{}, 174);
    private static final String CONFIG_STRING_10 = StringDecryptor.decrypt2(new byte[]{}, 223);
    private static final String CONFIG_STRING_11 = StringDecryptor.decrypt2(new byte[]{}, 110);
    public final static String CONFIG_STRING_12 = XorCipher.decodeXor(new byte[]{}, 138);
    private static final String CONFIG_STRING_13 = XorCipher.decodeXor(new byte[]{}, 87);
    private static final String CONFIG_STRING_14 = XorCipher.decodeXor(new byte[]{}, 138);
    private static final String CONFIG_STRING_15 = XorCipher.decodeXor(new byte[]{}, 169);
    private static final String CONFIG_STRING_16 = StringDecryptor.decrypt2(new byte[]{}, 83);

    /**
     * @return the sEnabledFlags
     */
    public static ConcurrentHashMap getFlagMap() {
        return sEnabledFlags;
    }

    public static RemoteConfigManager.ConfigHandler getHandler() {
        return sHandler;
    }


    /**
     * Returns true when no throttle is in force for pkg, that is, when isRequestThrottled finds no
     * entry, a time already passed, or one more than thirty minutes ahead.
     */
    public static boolean isFetchDue(String pkg) {
        return isRequestThrottled(pkg);
    }

    private static boolean isConfigExpired(String pkg) {
        // Without a connection the config counts as fresh, so fetchForTag makes no request.
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 86), XorCipher.decodeXor(new byte[]{}, 123));
            return false;
        }
        StoredRecord entry = ConfigManager.getInstance().getEntry(pkg);
        // A package with no stored entry always needs a fetch.
        if (entry == null) {
            return true;
        }
        long expiryTime = entry.time;
        // Expired when the stored time has passed, or when it lies more than two days ahead, which
        // processItems never writes. Example: stored T plus 3 days with now at T gives 3 days,
        // more than 2, so expired.
        return expiryTime < System.currentTimeMillis() || expiryTime - System.currentTimeMillis() > TWO_DAYS_MS;
    }

    private static boolean isRequestThrottled(String pkg) {
        Long throttleTime = sThrottleTimes.get(pkg);
        // True when pkg has never been throttled, its time has passed, or the time lies more than
        // thirty minutes ahead, which markThrottled never writes; only a time between now and now
        // plus thirty minutes gives false.
        return throttleTime == null
                || throttleTime - System.currentTimeMillis() < 0L
                || throttleTime - System.currentTimeMillis() > THIRTY_MIN_MS;
    }


    public static void fetchConfig(List pkgList) {
        // Skips the network and expiry checks of fetchForTag and goes straight to the
        // single-flight request; the raw list must be non-null and hold strings.
        RemoteConfigManager.requestConfig(pkgList);
    }

    public static void fetchForTag(String pkg) {
        List<String> pkgList;
        // A request is made only for a missing or expired entry while connected; otherwise a debug
        // message is logged and nothing is fetched.
        if (isConfigExpired(pkg)) {
            pkgList = new ArrayList<>();
            pkgList.add(pkg);
            requestConfig(pkgList);
        } else {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 213), XorCipher.decodeXor(new byte[]{}, 15));
        }
    }

    /**
     * Builds a JSON array with one object per package, holding its name and the value
     * ConfigManager currently stores for it. An empty list gives "[]", and if building fails
     * partway the objects added so far are still returned.
     */
    private static String buildTagsJson(List<String> list) {
        JSONArray wrapper = new JSONArray();

        try {
            JSONObject obj = null;
            for (int i = 0; i < list.size(); i++) {
                String pkg = list.get(i);
                obj = new JSONObject();
                obj.put(XorCipher.decodeXor(new byte[]{}, 198), pkg);
                obj.put(StringDecryptor.decrypt2(new byte[]{}, 240), ConfigManager.getInstance().getValue(pkg));
                wrapper.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapper.toString();

    }

    public static void submitFetch(String pkg) {
        TaskExecutor.execute(new ConfigFetchTask(pkg));
    }

    public static void parseResponse(String response, List<String> pkgList) {
        // An empty or null body returns at once and leaves throttle times unchanged.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject bodyObj = new JSONObject(response);
            // A status of zero, which is also what optInt returns for a missing field, counts as
            // success; any other value is ignored and nothing is throttled.
            if (bodyObj.optInt(XorCipher.decodeXor(new byte[]{}, 92)) == 0) {
                // Throttling is recorded before items are parsed, so if the nested object is
                // missing and the chained call throws, the packages still stay throttled for
                // thirty minutes.
                markThrottled(pkgList);
                processItems(bodyObj.optJSONObject(XorCipher.decodeXor(new byte[]{}, 31)).optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 35)), pkgList);
            }
        } catch (Exception e) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 200), XorCipher.decodeXor(new byte[]{}, 187) + e.toString());
        }
    }

    private static void markThrottled(List<String> pkgs) {
        if (pkgs == null || pkgs.size() == 0) {
            return;
        }
        for (int i = 0; i < pkgs.size(); i++) {
            // Each package gets now plus thirty minutes; a package listed twice just overwrites
            // its own time.
            sThrottleTimes.put(pkgs.get(i), System.currentTimeMillis() + THIRTY_MIN_MS);
        }
    }

    private static void requestConfig(List<String> pkgs) {

        Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 165), XorCipher.decodeXor(new byte[]{}, 122) + pkgs.toString());
        // When the disabled check holds, the request is dropped before the in-flight flag is
        // taken.
        if (SystemInfo.isDisabled(XorCipher.decodeXor(new byte[]{}, 19))) {
            return;
        }

        // only one request at a time; the flag is released only by the request that took it
        if (RemoteConfigManager.sFetching.compareAndSet(false, true)) {

            // The parameters identify the device, OS, app and region, and carry the tags array
            // from buildTagsJson.
            Map<String, String> params = new HashMap<String, String>();
            try {
                Context context = InternalConfig.getContext();
                params.put(XorCipher.decodeXor(new byte[]{}, 201), OaidManager.getInstance().getOaid(context));
                params.put(StringDecryptor.decrypt2(new byte[]{}, 96), SystemInfo.getOsVersion());
                params.put(StringDecryptor.decrypt2(new byte[]{}, 214), SystemInfo.getModel());
                params.put(StringDecryptor.decrypt2(new byte[]{}, 108), SystemInfo.isInternational() ? XorCipher.decodeXor(new byte[]{}, 134) : StringDecryptor.decrypt2(new byte[]{}, 64));
                params.put(StringDecryptor.decrypt2(new byte[]{}, 202), XorCipher.decodeXor(new byte[]{}, 67));
                params.put(XorCipher.decodeXor(new byte[]{}, 46), InternalConfig.getAppId());
                params.put(XorCipher.decodeXor(new byte[]{}, 209), SystemInfo.getRegion());
                params.put(XorCipher.decodeXor(new byte[]{}, 0), DeviceUtil.getDeviceId());
                params.put(StringDecryptor.decrypt2(new byte[]{}, 188), SystemInfo.getBuildVersion());
                params.put(StringDecryptor.decrypt2(new byte[]{}, 206), buildTagsJson(pkgs));
                params.put(XorCipher.decodeXor(new byte[]{}, 150), InternalConfig.getAppVersion());
                params.put(XorCipher.decodeXor(new byte[]{}, 155), StringDecryptor.decrypt2(new byte[]{}, 125));
                params.put(StringDecryptor.decrypt2(new byte[]{}, 180), XorCipher.decodeXor(new byte[]{}, 140));
                String url = CoreConfig.getInstance().getConfigUrl();
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 109), XorCipher.decodeXor(new byte[]{}, 246) + url);
                // If the post throws, the error is only logged below and no throttle time is
                // written for these packages.
                String result = HttpClient.post(url, params, true);
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 244), XorCipher.decodeXor(new byte[]{}, 1) + result);
                RemoteConfigManager.parseResponse(result, pkgs);
            } catch (Exception e2) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 97), XorCipher.decodeXor(new byte[]{}, 210) + e2.getMessage());
            } finally {
                // Released on every path, including exceptions, so a failed request does not block
                // later ones.
                RemoteConfigManager.sFetching.set(false);
            }
        }
    }


    private static void processItems(JSONArray jSONArray, List<String> pkgList) throws JSONException {
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 13));
        // One expiry shared by every record from this response: now plus one day plus a random 0
        // to just under one day. Example: now T and a draw of 3600000 give T plus 25 hours.
        long maxPackageExpiredTime = System.currentTimeMillis() + 86400000L + new Random().nextInt(86400000);
        // An empty or missing array stores a placeholder for every requested package.
        if (jSONArray != null && jSONArray.length() > 0) {
            List<String> events = new ArrayList<String>();
            for (int i = 0; i < jSONArray.length(); i++) {
                String event;
                JSONObject obj = jSONArray.optJSONObject(i);
                // A non-object entry yields an empty name and is skipped below, so handleItem
                // never receives a null item from here.
                if (obj == null) {
                    event = "";
                } else {
                    event = obj.optString(XorCipher.decodeXor(new byte[]{}, 61));
                }
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 13), StringDecryptor.decrypt2(new byte[]{}, 226) + event);
                if (!TextUtils.isEmpty(event)) {
                    // Collects the names actually returned; removeStale uses them to find
                    // requested packages the response left out.
                    events.add(event);
                    handleItem(event, obj, maxPackageExpiredTime);
                }
            }
            RemoteConfigManager.removeStale(pkgList, maxPackageExpiredTime, events);

        } else {
            RemoteConfigManager.storeTags(pkgList, maxPackageExpiredTime);
        }
    }

    private static void handleItem(String pkg, JSONObject item, long expiryTime) throws JSONException {
        int priority = 0;
        if (item != null) {
            priority = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 218));
        }
        // Items at or below a positive stored threshold are stored in the reduced form holding
        // only name and expiry. Example: threshold 5 and priority 3 take the short path; a
        // threshold of 0 never does.
        int threshold = ConfigManager.getInstance().getIntValue(pkg);
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 58), XorCipher.decodeXor(new byte[]{}, 97) + threshold + StringDecryptor.decrypt2(new byte[]{}, 5) + priority);
        if (threshold > 0 && priority <= threshold) {
            storeSimpleItem(item, expiryTime);
            return;
        }
        int itemType = -1;
        if (item != null) {
            itemType = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 241));
        }
        Logger.debug(XorCipher.decodeXor(new byte[]{}, 105), XorCipher.decodeXor(new byte[]{}, 159) + itemType);
        // A missing type field reads as 0 and takes the typed path, 2 takes the merging path, and
        // any other value is only logged with nothing stored. The literals match TYPE_NONE,
        // TYPE_ITEM and TYPE_BATCH.
        if (itemType == 0 || itemType == 1) {
            storeTypedItem(item, expiryTime, priority);
            return;
        } else if (itemType == 2) {
            storeFullItem(item, expiryTime);
        } else {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 244));
        }
    }

    private static void storeFullItem(JSONObject item, long pkgExpiryTimeMs) {
        List<StoredRecord> recordList = new ArrayList<StoredRecord>();
        // Only an item carrying a specific field is stored; its extra holds the item with its
        // array merged into the previously stored one, or null if merging failed.
        if (item != null && item.has(XorCipher.decodeXor(new byte[]{}, 97))) {
            StoredRecord record = new StoredRecord();
            record.content = item.optString(StringDecryptor.decrypt2(new byte[]{}, 135));
            String pkg = item.optString(StringDecryptor.decrypt2(new byte[]{}, 249));
            record.key = pkg;
            record.size = RemoteConfigManager.parsePriority(item);
            record.time = pkgExpiryTimeMs;
            record.extra = mergeItems(pkg, item);
            recordList.add(record);
        } else {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 248), StringDecryptor.decrypt2(new byte[]{}, 94));
        }

        if (!recordList.isEmpty() && recordList.size() > 0) {
            ConfigManager.getInstance().saveEntries(recordList);
        } else {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 185), XorCipher.decodeXor(new byte[]{}, 66));
        }

    }

    private static void storeSimpleItem(JSONObject item, long pkgExpiryTimeMs) {
        List<StoredRecord> recordList = new ArrayList<StoredRecord>();
        if (item != null) {
            StoredRecord record = new StoredRecord();
            // Stores only a name and expiry; content, size and extra are not set here.
            record.key = item.optString(XorCipher.decodeXor(new byte[]{}, 15));
            record.time = pkgExpiryTimeMs;
            recordList.add(record);
        }

        if (!recordList.isEmpty()) {
            ConfigManager.getInstance().saveEntries(recordList);
        } else {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 42), StringDecryptor.decrypt2(new byte[]{}, 34));
        }

    }

    private static void storeTypedItem(JSONObject item, long pkgExpiryTimeMs, int score) throws JSONException {
        JSONArray extraItems;
        List<StoredRecord> recordList = new ArrayList<StoredRecord>();
        if (item != null) {
            StoredRecord record = new StoredRecord();
            record.content = item.optString(StringDecryptor.decrypt2(new byte[]{}, 167));
            String pkg = item.optString(StringDecryptor.decrypt2(new byte[]{}, 41));
            record.key = pkg;
            record.size = RemoteConfigManager.parsePriority(item);
            record.time = pkgExpiryTimeMs;
            // When the new item omits a field, an array taken from the stored entry's extra is put
            // into the item before saving, so the replacement record carries it.
            if (!item.has(StringDecryptor.decrypt2(new byte[]{}, 222))) {
                StoredRecord existing = ConfigManager.getInstance().getEntry(pkg);
                if (!(existing == null || existing.extra == null || existing.extra.optJSONArray(XorCipher.decodeXor(new byte[]{}, 30)) == null)) {
                    extraItems = existing.extra.optJSONArray(XorCipher.decodeXor(new byte[]{}, 42));
                    item.put(StringDecryptor.decrypt2(new byte[]{}, 85), extraItems);
                }

            }
            // The whole item, including any carried-over array, becomes extra.
            record.extra = item;
            recordList.add(record);
        }
        if (!recordList.isEmpty() && recordList.size() > 0) {
            ConfigManager.getInstance().saveEntries(recordList);
        } else {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 52), XorCipher.decodeXor(new byte[]{}, 103));
        }
    }

    private static int parsePriority(JSONObject item) {
        int priority = 100;
        try {
            // A missing or non-numeric value falls back to 100, and anything outside 0 to 100 is
            // replaced by 100. Example: -5 gives 100, 42 stays 42.
            priority = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 236), 100);
            if (priority < 0 || priority > 100) {
                priority = 100;
            }
        } catch (Exception e) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 99), StringDecryptor.decrypt2(new byte[]{}, 116) + e.getMessage());
        }

        return priority;
    }

    private static JSONObject mergeItems(String pkg, JSONObject item) {
        try {
            // Merges the stored entry's array with the item's array and writes the result back
            // into the item, which is returned; any exception yields null, which storeFullItem
            // then stores as extra.
            StoredRecord existing = ConfigManager.getInstance().getEntry(pkg);
            JSONArray existingItems = null;
            if (existing != null && existing.extra != null) {
                existingItems = existing.extra.optJSONArray(XorCipher.decodeXor(new byte[]{}, 162));
            }
            item.put(StringDecryptor.decrypt2(new byte[]{}, 50), mergeArrays(existingItems, item.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 3))));
            return item;
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 140), XorCipher.decodeXor(new byte[]{}, 201) + e.toString());
            return null;
        }

    }

    private static JSONArray mergeArrays(JSONArray existingArray, JSONArray newArray) {

        // Works on the stored array itself, removing and appending in place; a null stored array
        // is replaced by a new one only when something is appended.
        JSONArray mergedArray = existingArray;
        int i = 0;
        while (true) {
            try {
                // Stops when the new array is null or exhausted; a null entry throws on the next
                // step and ends the merge, returning what was merged so far.
                if (newArray == null || i >= newArray.length()) break;
                JSONObject newItem = newArray.optJSONObject(i);
                String newEvent = newItem.optString(XorCipher.decodeXor(new byte[]{}, 80));

                // an incoming entry replaces the stored entry with the same name
                for (int j = 0; mergedArray != null && j < mergedArray.length(); ++j) {
                    // Only the first stored entry with a matching name is removed.
                    if (TextUtils.equals(newEvent, mergedArray.optJSONObject(j).optString(StringDecryptor.decrypt2(new byte[]{}, 254)))) {
                        mergedArray.remove(j);
                        break;
                    }
                }

                // The new entry is appended when it lacks one field, or has a second field whose
                // value differs from a fixed marker; otherwise it only removes its stored
                // namesake. Example: stored [x, y] and an appended new y' give [x, y'].
                if (!newItem.has(StringDecryptor.decrypt2(new byte[]{}, 137))
                        || newItem.has(StringDecryptor.decrypt2(new byte[]{}, 175))
                        && !TextUtils.equals(newItem.optString(StringDecryptor.decrypt2(new byte[]{}, 177)), StringDecryptor.decrypt2(new byte[]{}, 168))) {
                    if (mergedArray == null) {
                        mergedArray = new JSONArray();
                    }

                    mergedArray.put(newItem);
                }

            } catch (Exception e) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 182) + e.toString());
                break;
            }
            ++i;
        }

        return mergedArray;
    }


    private static void removeStale(List<String> allItems, long pkgExpiryTimeMs, List<String> pkgsToRemove) {
        try {
            // Only counts are compared: if the response named as many items as were requested,
            // nothing is stored. Otherwise the returned names are removed from the caller's own
            // list and the rest get placeholders. Example: requested [a, b, c], returned [a]
            // stores b and c.
            if (allItems.size() != pkgsToRemove.size()) {
                allItems.removeAll(pkgsToRemove);
                storeTags(allItems, pkgExpiryTimeMs);
            }
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 111), XorCipher.decodeXor(new byte[]{}, 133) + e.toString());
        }
    }

    private static void storeTags(List<String> allItems, long pkgExpiryTimeMs) {
        int i;
        try {
            List<StoredRecord> recordList = new ArrayList<StoredRecord>();

            // Each placeholder carries the name, size 100 and the shared expiry, with no content
            // or extra; an empty list still reaches saveEntries.
            for (i = 0; i < allItems.size(); ++i) {
                StoredRecord record = new StoredRecord();
                record.key = allItems.get(i);
                record.size = 100L;
                record.time = pkgExpiryTimeMs;
                recordList.add(record);
            }

            ConfigManager.getInstance().saveEntries(recordList);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 93), StringDecryptor.decrypt2(new byte[]{}, 37) + e.toString());
        }

    }

    public static void submitReport(org.json.JSONObject logObject) {
        TaskExecutor.execute(new DelayedSendTask(logObject));
    }

    public static class ConfigHandler extends Handler {


        /**
         * Private, so sHandler is the only instance.
         */
        private ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 4), StringDecryptor.decrypt2(new byte[]{}, 232) + message.what);
            // Only what 0 with a non-null obj is acted on; other codes are just logged.
            if (message.what == 0) {
                if (message.obj != null) {
                    try {
                        // A non-String obj throws ClassCastException, which is caught and logged;
                        // a String response is handed to a HandlerTask on TaskExecutor.
                        String response = (String) message.obj;
                        Logger.debug(XorCipher.decodeXor(new byte[]{}, 39), XorCipher.decodeXor(new byte[]{}, 130) + response);
                        TaskExecutor.execute(new HandlerTask(this, response));
                    } catch (Exception e) {
                        Logger.error(StringDecryptor.decrypt2(new byte[]{}, 133), StringDecryptor.decrypt2(new byte[]{}, 112) + e.getMessage());
                    }
                } else {
                    Logger.debug(XorCipher.decodeXor(new byte[]{}, 69), StringDecryptor.decrypt2(new byte[]{}, 98));
                }
            }
        }
    }
}
