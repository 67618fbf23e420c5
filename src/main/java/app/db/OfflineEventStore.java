/*
 * Buffers ad events in a local SQLite table when they cannot be sent, and later uploads the
 * buffered rows as one gzip batch. uploadRecord sends a single event on the task executor and
 * falls back to saveRecord on any non-success. flushPending checks canSync, reads and deletes the
 * cached rows, posts them, and on failure retries through sendBatch and re-inserts through
 * saveAll. The uploading flag is shared between the caller and the worker thread so only one flush
 * runs at a time. A successful batch reply is passed to applyConfig.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import app.sdk.analytics.config.AppConfig;
import app.config.report.AnalyticsConfig;
import app.task.TaskExecutor;
import app.config3.DeviceInfoJson;
import app.sdk.analytics.config.tracking.SessionTracker;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.db.session.Session;
import app.http.HttpClientManager;
import app.http.HttpResponse;
import app.util.Logs;
import app.util.MmkvStore;
import app.sdk.base.core.util.PrefKeys;
import app.util.TimeSync;
import sdk.lifecycle.SdkManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineEventStore {
    /**
     * Null until open(Context) runs; most writers check it, log and return, while countRecords
     * relies on its catch turning the resulting exception into -1.
     */
    public DatabaseHelper dbHelper;
    /**
     * Set to 1 by flushPending and cleared on every exit of the flush worker: empty table,
     * accepted reply, both sendBatch outcomes and each catch. canSync refuses to start another
     * flush while it is 1.
     */
    public int uploading = 0;
    public static OfflineEventStore instance;

    /**
     * Lazily creates the shared instance, so dbHelper and uploading are the same for every caller
     * of getInstance.
     */
    public static OfflineEventStore getInstance() {
        if (instance == null) {
            instance = new OfflineEventStore();
        }
        return instance;
    }

    /**
     * rowIds is placed verbatim between a fixed prefix and suffix to form one SQL statement. flush
     * passes its joined id list here. Failures are only logged, so callers cannot tell whether any
     * rows were removed.
     */
    public void deleteRows(String rowIds) {
        if (dbHelper == null) {
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 173), StringDecryptor.decrypt2(new byte[]{}, 182));
            return;
        }

        try {
            String deleteSql = XorCipher.decodeXor(new byte[]{}, 23)
                    + rowIds
                    + StringDecryptor.decrypt2(new byte[]{}, 15);

            dbHelper.getWritableDatabase().execSQL(deleteSql);
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 78), StringDecryptor.decrypt2(new byte[]{}, 55) + rowIds + XorCipher.decodeXor(new byte[]{}, 243));
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 167), e.getMessage());
        }
    }

    /**
     * Calling this again is harmless because the helper is built only once, at schema version 1;
     * it must run before saveRecord, flushPending or countRecords can touch the table.
     */
    public void open(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, XorCipher.decodeXor(new byte[]{}, 75), null, 1);
        }
    }

    /**
     * Inserts one row with adType and extractedData as bound arguments. It is the fallback used by
     * uploadRecord and saveAll, and errors are logged and dropped.
     */
    public void saveRecord(String adType, String extractedData) {

        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 68), StringDecryptor.decrypt2(new byte[]{}, 151) + adType);

        if (dbHelper == null) {
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 88), StringDecryptor.decrypt2(new byte[]{}, 50));
            return;
        }

        try {
            String insertSql = StringDecryptor.decrypt2(new byte[]{}, 198);

            dbHelper.getWritableDatabase().execSQL(insertSql, new String[]{adType, extractedData});
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 103), e.getMessage());
        }
    }

    /**
     * Returns null only when record is not valid JSON, because item is assigned only after the
     * constructor succeeds; a later failure returns the partly edited object.
     */
    public JSONObject parseRecord(String record) {
        JSONObject item = null;
        try {
            item = new JSONObject(record);

            int isCached = item.optInt(StringDecryptor.decrypt2(new byte[]{}, 224));
            // optInt yields 0 for a missing key, so rows without the flag also get the timestamp
            // correction.
            if (isCached == 0) {
                long originalEpochMs = item.optLong(StringDecryptor.decrypt2(new byte[]{}, 252));
                long bootMs = SystemClock.elapsedRealtime();

                // The stored value is an elapsed-realtime stamp; turn it into wall-clock time.
                if (originalEpochMs > 0 && originalEpochMs < bootMs) {
                    long currentSyncedEpoch = TimeSync.getInstance().getCurrentDate().getTime();
                    // Example: bootMs 500000 and a stored stamp of 200000 mean the event was
                    // 300000 ms ago, so the result is the synced current time minus 300000. Stamps
                    // of 0 or at least bootMs are left unchanged.
                    long correctedTimestamp = currentSyncedEpoch - (bootMs - originalEpochMs);
                    item.put(XorCipher.decodeXor(new byte[]{}, 232), correctedTimestamp);
                }
            }

            // These two fields are dropped before the object is added to the upload array.
            item.remove(XorCipher.decodeXor(new byte[]{}, 179));
            item.remove(StringDecryptor.decrypt2(new byte[]{}, 50));

        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 196), XorCipher.decodeXor(new byte[]{}, 88) + e);
        }
        return item;
    }

    /**
     * Runs on the TaskExecutor so the network call stays off the calling thread. Any outcome other
     * than an HTTP match plus a body code of 200 stores the event through saveRecord for a later
     * flushPending.
     */
    public void uploadRecord(final String adType, final Map<String, Object> adData) {

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {

                    // getJSONArray further down throws if this base object has no array under that
                    // key; the throw is caught below and the event is cached.
                    JSONObject json = DeviceInfoJson.getInstance().toJson();

                    json.put(StringDecryptor.decrypt2(new byte[]{}, 67), AppConfig.getConfig().getDeviceId());
                    json.put(StringDecryptor.decrypt2(new byte[]{}, 144), AppConfig.getConfig().getAppKey());
                    json.put(StringDecryptor.decrypt2(new byte[]{}, 194), TimeSync.getInstance().getCurrentDate().getTime());
                    json.put(XorCipher.decodeXor(new byte[]{}, 80), XorCipher.decodeXor(new byte[]{}, 111));

                    JSONArray adArray = json.getJSONArray(XorCipher.decodeXor(new byte[]{}, 84));
                    adArray.put(new JSONObject(adData));

                    String payload = json.toString();

                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 63), XorCipher.decodeXor(new byte[]{}, 250) + payload);

                    byte[] compressed = AnalyticsConfig.getInstance().gzip(payload);
                    String url = AnalyticsConfig.getInstance().getServerUrl();

                    HttpResponse response = HttpClientManager.getInstance().postBytes(url, compressed);
                    String body = response.getBody();

                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 31), XorCipher.decodeXor(new byte[]{}, 36) + url + XorCipher.decodeXor(new byte[]{}, 94) + body);

                    // The status code is compared as text against a decoded constant, so any other
                    // status, including a redirect, caches the event.
                    if (XorCipher.decodeXor(new byte[]{}, 129).equals("" + response.getStatusCode())) {
                        JSONObject result = new JSONObject(body);
                        int code = result.optInt(StringDecryptor.decrypt2(new byte[]{}, 135));
                        String message = result.optString(StringDecryptor.decrypt2(new byte[]{}, 24));

                        if (code == 200) {
                            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 40), XorCipher.decodeXor(new byte[]{}, 167) + code + StringDecryptor.decrypt2(new byte[]{}, 145) + message);
                        } else {
                            OfflineEventStore.getInstance().saveRecord(adType, new JSONObject(adData).toString());
                            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 165), StringDecryptor.decrypt2(new byte[]{}, 131) + code + StringDecryptor.decrypt2(new byte[]{}, 74) + message);
                        }
                    } else {
                        OfflineEventStore.getInstance().saveRecord(adType, new JSONObject(adData).toString());
                        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 47), XorCipher.decodeXor(new byte[]{}, 20));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 237), XorCipher.decodeXor(new byte[]{}, 139) + e);
                    // Exceptions from building, compressing, posting or parsing the reply all end
                    // here, and the event is rebuilt from adData and cached.
                    OfflineEventStore.getInstance().saveRecord(adType, new JSONObject(adData).toString());
                }
            }
        });
    }

    /**
     * Each of the three remote keys is written only while its stored value is empty, so the first
     * non-empty server value is kept and later replies cannot overwrite it. The launch report
     * further down happens only when the feature check is false and both appKey and channel are
     * present.
     */
    public void applyConfig(JSONObject data) {

        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 88), StringDecryptor.decrypt2(new byte[]{}, 49));

        String key;
        String value;

        key = PrefKeys.autoRotate;
        if (TextUtils.isEmpty(MmkvStore.getString(key, ""))) {
            value = data.optString(XorCipher.decodeXor(new byte[]{}, 225));
            if (!TextUtils.isEmpty(value)) {
                MmkvStore.putString(key, value);
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 14) + value);
            }
        }

        key = PrefKeys.remoteSetting;
        if (TextUtils.isEmpty(MmkvStore.getString(key, ""))) {
            value = data.optString(XorCipher.decodeXor(new byte[]{}, 82));
            if (!TextUtils.isEmpty(value)) {
                MmkvStore.putString(key, value);
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 156), XorCipher.decodeXor(new byte[]{}, 220) + value);
            }
        }

        key = PrefKeys.remoteOption;
        if (TextUtils.isEmpty(MmkvStore.getString(key, ""))) {
            value = data.optString(StringDecryptor.decrypt2(new byte[]{}, 23));
            if (!TextUtils.isEmpty(value)) {
                MmkvStore.putString(key, value);
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 17), XorCipher.decodeXor(new byte[]{}, 100) + value);
            }
        }

        if (AnalyticsConfig.getInstance().isFeatureEnabled()) {
            return;
        }

        String appKey = data.optString(XorCipher.decodeXor(new byte[]{}, 9));
        String channel = data.optString(XorCipher.decodeXor(new byte[]{}, 15));
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            return;
        }

        // The int flag is written before reportLaunch and the boolean after it, so if reportLaunch
        // throws, only the first one is set. The exception then reaches flush's catch.
        MmkvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 167), 1);

        SdkManager.getSdkManager().reportLaunch(appKey, channel, 0);

        MmkvStore.putBoolean(XorCipher.decodeXor(new byte[]{}, 43), true);

        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 77), StringDecryptor.decrypt2(new byte[]{}, 95) + channel + XorCipher.decodeXor(new byte[]{}, 177) + appKey);
    }

    /**
     * synchronized makes the canSync check and the setting of uploading one step for competing
     * flushPending callers; the worker itself runs without the lock.
     */
    public synchronized void flushPending() {
        if (canSync()) {
            return;
        }

        uploading = 1;

        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    flush();
                } catch (Throwable e) {
                    uploading = 0;
                }
            }

            public void flush() {
                StringBuffer idList = new StringBuffer();

                // The value from getCacheDuration is appended to the query text, so it decides
                // which rows this batch selects.
                String query = StringDecryptor.decrypt2(new byte[]{}, 98)
                        + AnalyticsConfig.getInstance().getCacheDuration();

                Cursor cursor = dbHelper.getWritableDatabase().rawQuery(query, null);

                // The row count is also reported in the payload under its own key.
                int batchSize = cursor.getCount();

                if (batchSize == 0) {
                    cursor.close();
                    uploading = 0;
                    Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 159), StringDecryptor.decrypt2(new byte[]{}, 154));
                    return;
                }

                // The rows taken out of the cache, put back if anything after that throws.
                JSONArray takenRows = null;
                try {

                    JSONObject root = DeviceInfoJson.getInstance().toJson();


                    root.put(XorCipher.decodeXor(new byte[]{}, 34), AppConfig.getConfig().getDeviceId());
                    root.put(XorCipher.decodeXor(new byte[]{}, 70), AppConfig.getConfig().getAppKey());
                    root.put(StringDecryptor.decrypt2(new byte[]{}, 158), TimeSync.getInstance().getCurrentDate().getTime());
                    root.put(StringDecryptor.decrypt2(new byte[]{}, 235), batchSize);

                    JSONArray adArray = root.getJSONArray(XorCipher.decodeXor(new byte[]{}, 179));

                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 189)));
                        String adPayload = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 41)));

                        JSONObject adObject = parseRecord(adPayload);
                        adArray.put(adObject);
                        // Each id is followed by a one-character separator; for ids 3 and 7 the
                        // buffer ends with a separator after 7, and removing the last character
                        // leaves one only between them.
                        idList.append(id + StringDecryptor.decrypt2(new byte[]{}, 128));
                    }
                    cursor.close();

                    if (idList.length() > 0) {
                        idList.deleteCharAt(idList.length() - 1);
                    }
                    // From here on the rows exist only in memory, so every failure path must save
                    // them again, either in sendBatch or in the catch.
                    deleteRows(idList.toString());
                    takenRows = adArray;

                    String jsonPayload = root.toString();
                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 208), XorCipher.decodeXor(new byte[]{}, 152) + jsonPayload);

                    byte[] compressed = AnalyticsConfig.getInstance().gzip(jsonPayload);
                    String endpoint = AnalyticsConfig.getInstance().getServerUrl();

                    HttpResponse httpResponse = HttpClientManager.getInstance().postBytes(endpoint, compressed);
                    String responseBody = httpResponse.getBody();

                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 135), XorCipher.decodeXor(new byte[]{}, 89) + endpoint + StringDecryptor.decrypt2(new byte[]{}, 188) + responseBody);

                    boolean success = StringDecryptor.decrypt2(new byte[]{}, 64).equals("" + httpResponse.getStatusCode());

                    if (success) {
                        JSONObject resultJson = new JSONObject(responseBody);
                        int code = resultJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 76));
                        String message = resultJson.optString(StringDecryptor.decrypt2(new byte[]{}, 56));

                        // A body code of 200 counts as accepted: applyConfig runs and the flag
                        // clears. Any other code, or a status mismatch, hands the same compressed
                        // bytes to sendBatch.
                        if (code == 200) {
                            applyConfig(resultJson);
                            uploading = 0;
                            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 62), XorCipher.decodeXor(new byte[]{}, 17) + code + StringDecryptor.decrypt2(new byte[]{}, 195) + message);
                        } else {
                            sendBatch(compressed, adArray);
                        }
                    } else {
                        sendBatch(compressed, adArray);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    uploading = 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (takenRows != null) {
                        // saveAll stores every row under one fixed type string, not the type it
                        // was first saved with.
                        saveAll(takenRows);
                    }
                    Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 216), XorCipher.decodeXor(new byte[]{}, 213) + e);
                }
            }
        });
    }

    // Returns true when a sync has to be skipped for now.
    public boolean canSync() {
        // Reasons to skip are checked in order: a flush already running, no network, clock not
        // synced, missing identity, no database. Returning true means do not sync.
        if (uploading == 1) {
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 92), XorCipher.decodeXor(new byte[]{}, 69));
            return true;
        }

        if (!AnalyticsConfig.getInstance().isNetworkAvailable(SessionTracker.getInstance().appContext)) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 8), XorCipher.decodeXor(new byte[]{}, 77));
            return true;
        }

        // Starts a server time sync and skips this round, so a later call can proceed once synced
        // is true.
        if (!TimeSync.getInstance().synced) {
            TimeSync.getInstance().syncWithServers();
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 227), StringDecryptor.decrypt2(new byte[]{}, 19));
            return true;
        }

        // Example: with appKey empty, a session stamp of 1000000000 and a current time of
        // 1000120000 give a delta of 120000, which is over 60000, so neither identity check below
        // blocks the sync.
        long currentMs = System.currentTimeMillis();
        long sessionMs = Session.getInstance().timestamp;
        long deltaMs = currentMs - sessionMs;
        long cooldownMs = 60000L;

        // A session stamp of 0 together with a missing appKey or device id always skips the sync.
        if (sessionMs == 0 && (TextUtils.isEmpty(AppConfig.getConfig().getAppKey()) || TextUtils.isEmpty(AppConfig.getConfig().getDeviceId()))) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 27), StringDecryptor.decrypt2(new byte[]{}, 76) + sessionMs + StringDecryptor.decrypt2(new byte[]{}, 63));
            return true;
        }

        if (deltaMs <= cooldownMs && (TextUtils.isEmpty(AppConfig.getConfig().getAppKey()) || TextUtils.isEmpty(AppConfig.getConfig().getDeviceId()))) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 31), StringDecryptor.decrypt2(new byte[]{}, 143));
            return true;
        }

        // Checked last, so flush can use dbHelper without its own null test.
        if (dbHelper == null) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 219), XorCipher.decodeXor(new byte[]{}, 229));
            return true;
        }

        return false;
    }

    /**
     * Stops at the first element that is not a JSONObject, because getJSONObject throws; earlier
     * elements stay saved and later ones are lost from this call.
     */
    public void saveAll(JSONArray array) {
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 11), XorCipher.decodeXor(new byte[]{}, 87));
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                saveRecord(XorCipher.decodeXor(new byte[]{}, 193), obj.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 191), StringDecryptor.decrypt2(new byte[]{}, 76) + e);
        }
    }

    /**
     * Re-posts the already compressed body to the address from getUserId and checks only the
     * numeric status, not a body code. Both failure paths clear uploading and put the rows back
     * through saveAll.
     */
    public void sendBatch(byte[] data, JSONArray ads) {
        try {
            HttpResponse resp = HttpClientManager.getInstance().postBytes(AnalyticsConfig.getInstance().getUserId(), data);
            int code = resp.getStatusCode();
            if (code == 200) {
                uploading = 0;
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 140), XorCipher.decodeXor(new byte[]{}, 64));
            } else {
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 189), StringDecryptor.decrypt2(new byte[]{}, 180) + code + StringDecryptor.decrypt2(new byte[]{}, 218) + resp.getErrorMessage());
                uploading = 0;
                saveAll(ads);
            }
        } catch (Throwable e) {
            uploading = 0;
            e.printStackTrace();
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 109), StringDecryptor.decrypt2(new byte[]{}, 199) + e);
            saveAll(ads);
        }
    }

    /**
     * Returns -1 on any failure, including a null dbHelper or an empty result where getInt throws
     * after moveToFirst finds no row. The finally block closes the cursor on both paths.
     */
    public synchronized int countRecords() {
        Cursor cursor = null;
        try {
            String sql = XorCipher.decodeXor(new byte[]{}, 90);
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, null);
            cursor.moveToFirst();
            int result = cursor.getInt(0);
            return result;
        } catch (Throwable e) {
            Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 44), XorCipher.decodeXor(new byte[]{}, 2)
                    + e.getMessage());
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
