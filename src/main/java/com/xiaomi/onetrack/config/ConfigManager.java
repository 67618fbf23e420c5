/*
 * Keeps a per-key cache of StoredRecord objects backed by a SQLite table, with typed lookups into
 * each record's JSON payload. Reads check the cache first and, when a key is absent or flagged
 * dirty, run a DbRecordLoader on BackgroundHandlerThread and wait for it. Writes go through
 * writeEntries, which upserts each record in one transaction and flags its key dirty so the next
 * read reloads it. Named items live in a JSON array inside a record's extra object, and the
 * getInt, getLong, getDouble, getBoolean and getString getters fall back to the caller's default
 * when the item or field cannot be read. Static accessors give other classes the database helper,
 * the private writer and the limit parser.
 */
package com.xiaomi.onetrack.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import ad.support.AppContext;
import com.xiaomi.onetrack.storage.BackgroundHandlerThread;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManager {
    private static final String TAG = null;
    private static final int DEFAULT_LIMIT = 100;

    private EventDatabaseHelper dbHelper;
    /**
     * Cache of loaded records; a key has a value only after loadEntry got a non-null record for
     * it, and the shown code never removes entries.
     */
    private ConcurrentHashMap<String, StoredRecord> entries = new ConcurrentHashMap<>();
    // Keys whose stored record was rewritten and must be reloaded from the database
    private ConcurrentHashMap<String, Boolean> dirtyKeys = new ConcurrentHashMap<>();

    /**
     * Runs once, when the holder class is first initialised, so the database helper is shared by
     * every caller.
     */
    private ConfigManager() {
        Context context = AppContext.getContext();
        this.dbHelper = new EventDatabaseHelper(context);
    }

    /**
     * Holder idiom: INSTANCE is built on first use of getInstance, and the JVM's class
     * initialisation makes that creation happen only once across threads.
     */
    public static class SingletonHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        private SingletonHolder() {
        }

        public static ConfigManager get() {
            return INSTANCE;
        }
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.get();
    }

    public static EventDatabaseHelper getDbHelper(ConfigManager manager) {
        return manager.dbHelper;
    }

    /**
     * Raw list is handed straight to writeEntries, which runs on the calling thread.
     */
    public static void runWriteEntries(ConfigManager manager, ArrayList list) {
        manager.writeEntries(list);
    }

    public static int getLimit(JSONObject config) {
        return readLimit(config);
    }

    /**
     * The list is copied so later changes by the caller don't reach the queued batch; the call
     * returns at once, so a read made right after may still see the old cached record.
     */
    public void saveEntries(List<StoredRecord> entries) {
        BackgroundHandlerThread.post(new BatchInsertTask(this, new ArrayList<>(entries)));
    }

    /**
     * Blocks with no timeout until the delete task has run; any failure is printed and swallowed,
     * so callers get no signal.
     */
    public void deleteEntry(String key) {
        FutureTask<Void> task = new FutureTask(new RecordDeleteTask(this, key), null);
        BackgroundHandlerThread.post(task);
        try {
            task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" only when no record exists; a record whose content is null yields null.
     */
    public String getValue(String key) {
        StoredRecord storedRecord = getEntry(key);
        return storedRecord != null ? storedRecord.content : "";
    }

    /**
     * A null or empty key returns null without touching the cache or the database.
     */
    public StoredRecord getEntry(String key) {
        Logger.info(StringDecryptor.decrypt2(new byte[]{}, 113), StringDecryptor.decrypt2(new byte[]{}, 172) + key);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Logger.info(XorCipher.decodeXor(new byte[]{}, 211), StringDecryptor.decrypt2(new byte[]{}, 182) + this.dirtyKeys + XorCipher.decodeXor(new byte[]{}, 239) + String.valueOf(this.entries.get(key)));
        try {
            // Reload when the key was never cached or a write has flagged it; loadEntry logs its
            // own failures, so a failed reload leaves the previous record in place.
            if (this.entries.get(key) == null || (this.dirtyKeys.containsKey(key) && this.dirtyKeys.get(key).booleanValue())) {
                loadEntry(key);
            }
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 57), XorCipher.decodeXor(new byte[]{}, 22) + e.getMessage());
        }
        // May return a stale record if the reload failed or timed out, or null if nothing was ever
        // loaded.
        return this.entries.get(key);
    }

    /**
     * Any JSONException, such as a missing field or a value that can't be converted, lands in the
     * catch and yields defaultValue; org.json converts a numeric string, so {"n":"5"} read as n
     * gives 5.
     */
    public int getInt(String key, String itemName, String name, int defaultValue) {
        try {
            JSONObject item = findItem(key, itemName);
            if (item == null) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 39), StringDecryptor.decrypt2(new byte[]{}, 79));
                return defaultValue;
            }
            return item.getInt(name);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 85), XorCipher.decodeXor(new byte[]{}, 145) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Same lookup and fallback as getInt, reading the field as a long.
     */
    public long getLong(String key, String itemName, String name, long defaultValue) {
        try {
            JSONObject item = findItem(key, itemName);
            if (item == null) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 49), StringDecryptor.decrypt2(new byte[]{}, 232));
                return defaultValue;
            }
            return item.getLong(name);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 67), StringDecryptor.decrypt2(new byte[]{}, 211) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Same lookup and fallback as getInt, reading the field as a double.
     */
    public double getDouble(String key, String itemName, String name, double defaultValue) {
        try {
            JSONObject item = findItem(key, itemName);
            if (item == null) {
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 58), StringDecryptor.decrypt2(new byte[]{}, 25));
                return defaultValue;
            }
            return item.getDouble(name);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 148), XorCipher.decodeXor(new byte[]{}, 112) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Same pattern; org.json also accepts the strings "true" and "false" here, and other values
     * fall back to defaultValue.
     */
    public boolean getBoolean(String key, String itemName, String name, boolean defaultValue) {
        try {
            JSONObject item = findItem(key, itemName);
            if (item == null) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 235), XorCipher.decodeXor(new byte[]{}, 230));
                return defaultValue;
            }
            return item.getBoolean(name);
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 238), StringDecryptor.decrypt2(new byte[]{}, 224) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Returns 0 when there is no record, no extra object, or the field is absent or not numeric,
     * since optInt defaults to 0.
     */
    public int getIntValue(String key) {
        StoredRecord entry = getEntry(key);
        int value = 0;
        if (entry == null) {
            return 0;
        }
        if (entry.extra != null) {
            value = entry.extra.optInt(StringDecryptor.decrypt2(new byte[]{}, 191));
        }
        return value;
    }

    /**
     * Reads a fixed field of extra with optString, so a missing record, extra or field all give
     * "".
     */
    public String getText(String key) {
        StoredRecord entry = getEntry(key);
        if (entry != null) {
            JSONObject extra = entry.extra;
            if (extra != null) {
                return extra.optString(XorCipher.decodeXor(new byte[]{}, 241));
            }
        }
        return "";
    }

    /**
     * Same pattern as getInt; getString turns a non-string value such as 5 into "5".
     */
    public String getString(String key, String itemName, String name, String defaultValue) {
        try {
            JSONObject item = findItem(key, itemName);
            if (item == null) {
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 161), XorCipher.decodeXor(new byte[]{}, 98));
                return defaultValue;
            }
            return item.getString(name);
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 14), XorCipher.decodeXor(new byte[]{}, 81) + e.toString());
            return defaultValue;
        }
    }

    /**
     * Waits at most five seconds; on timeout or failure the cache and dirty flag stay unchanged,
     * so the next read tries again, and the loader is not cancelled and may still finish in the
     * background.
     */
    public void loadEntry(String key) {
        FutureTask futureTask = new FutureTask(new DbRecordLoader(this, key));
        BackgroundHandlerThread.post(futureTask);
        try {
            StoredRecord entry = (StoredRecord) futureTask.get(5L, TimeUnit.SECONDS);
            if (entry != null) {
                this.entries.put(key, entry);
                // Clearing the flag only after storing the fresh record means reads keep using the
                // cache until the next write for this key.
                this.dirtyKeys.put(key, false);
                if (AppContext.debugEnabled) {
                    byte[] tagBytes = {57, 74, 118, 49, 107, 47, 113, 100, 50, 98, 118, 50, 108, 47, 109, 89, 47, 53, 114, 111, 10};
                    Logger.info(StringDecryptor.decrypt2(tagBytes, 183), XorCipher.decodeXor(new byte[]{}, 183) + key + StringDecryptor.decrypt2(new byte[]{}, 29) + entry.toString());
                }
            }
        } catch (Exception e) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 182), XorCipher.decodeXor(new byte[]{}, 32) + e.toString());
        }
    }

    /**
     * Only loads when the key is absent; the dirty check happens inside getInt through findItem.
     */
    public long getTtl(String key, String itemName) {
        if (TextUtils.isEmpty(key)) {
            return 100L;
        }
        try {
            if (this.entries.get(key) == null) {
                loadEntry(key);
            }
            if (this.entries.get(key) != null) {
                // -1 marks a missing or unreadable field: an item without it returns the record's
                // size, while an item holding 30 returns 30.
                int value = getInt(key, itemName, StringDecryptor.decrypt2(new byte[]{}, 10), -1);
                if (value == -1) {
                    StoredRecord entry = this.entries.get(key);
                    if (entry != null) {
                        Logger.info(XorCipher.decodeXor(new byte[]{}, 104), StringDecryptor.decrypt2(new byte[]{}, 224) + entry.size);
                        return entry.size;
                    }
                }
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 191), XorCipher.decodeXor(new byte[]{}, 226) + value);
                return value;
            }
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 230), StringDecryptor.decrypt2(new byte[]{}, 208) + e.toString());
        }
        // Reached when the record can't be loaded or an exception escapes, giving the same 100 as
        // an empty key.
        Logger.info(StringDecryptor.decrypt2(new byte[]{}, 121), StringDecryptor.decrypt2(new byte[]{}, 98));
        return 100L;
    }

    // Values outside 0..100 fall back to 100
    private static int readLimit(JSONObject config) {
        // optInt returns 100 when the field is absent or not numeric; a null config throws inside
        // the try and also gives 100, so 150 and -5 become 100 while 40 stays 40.
        try {
            int limit = config.optInt(XorCipher.decodeXor(new byte[]{}, 135), 100);
            return (limit < 0 || limit > 100) ? 100 : limit;
        } catch (Exception e) {
            Logger.info(XorCipher.decodeXor(new byte[]{}, 113), StringDecryptor.decrypt2(new byte[]{}, 166) + e.getMessage());
            return 100;
        }
    }

    /**
     * has() keeps absent fields at false; optBoolean maps the string "true" to true and other
     * non-boolean values to false.
     */
    public boolean getBooleanFlag(String key, String name) {
        try {
            StoredRecord entry = getEntry(key);
            if (entry != null) {
                JSONObject jSONObject = entry.extra;
                if (jSONObject != null && jSONObject.has(name)) {
                    return entry.extra.optBoolean(name);
                }
            }
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 182), StringDecryptor.decrypt2(new byte[]{}, 175) + e.toString());
        }
        return false;
    }

    /**
     * Returns the first array element whose name field equals itemName, so a later duplicate is
     * never seen; empty arguments return null.
     */
    private JSONObject findItem(String key, String itemName) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(itemName)) {
            return null;
        }
        try {
            if (this.entries.get(key) == null || (this.dirtyKeys.containsKey(key) && this.dirtyKeys.get(key).booleanValue())) {
                loadEntry(key);
            }
            StoredRecord storedRecord = this.entries.get(key);
            if (storedRecord != null) {
                JSONObject jSONObject = storedRecord.extra;
                if (jSONObject != null) {
                    JSONArray optJSONArray = jSONObject.optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 22));
                    if (optJSONArray != null) {
                        // An element that isn't a JSON object throws, which ends the whole scan
                        // and returns null rather than skipping it.
                        for (int index = 0; index < optJSONArray.length(); index++) {
                            JSONObject item = optJSONArray.getJSONObject(index);
                            if (TextUtils.equals(itemName, item.optString(StringDecryptor.decrypt2(new byte[]{}, 244)))) {
                                if (AppContext.debugEnabled) {
                                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 33), new StringBuilder()
                                            .append(XorCipher.decodeXor(new byte[]{}, 192))
                                            .append(item != null ? item.toString() : "").toString());
                                }
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(XorCipher.decodeXor(new byte[]{}, 63), StringDecryptor.decrypt2(new byte[]{}, 204) + e.toString());
        }
        return null;
    }

    /**
     * Upserts every record inside one transaction, so either all rows are committed or, after an
     * exception, none are.
     */
    private void writeEntries(ArrayList<StoredRecord> entries) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = this.dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // The same selection, with the record's key as its only argument, picks the rows both
            // for the count and for the update.
            String selection = StringDecryptor.decrypt2(new byte[]{}, 30);
            for (StoredRecord next : entries) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecryptor.decrypt2(new byte[]{}, 51), next.key);
                contentValues.put(StringDecryptor.decrypt2(new byte[]{}, 93), Long.valueOf(next.time));
                // Null extra or content is left out of the values, so an update keeps the stored
                // column and an insert leaves the column's default.
                if (next.extra != null) {
                    contentValues.put(StringDecryptor.decrypt2(new byte[]{}, 175), next.extra.toString());
                }
                if (next.content != null) {
                    contentValues.put(XorCipher.decodeXor(new byte[]{}, 216), next.content);
                }
                // Update the existing row for this key, insert otherwise
                if (DatabaseUtils.queryNumEntries(writableDatabase, StringDecryptor.decrypt2(new byte[]{}, 109), selection, new String[]{next.key}) > 0L) {
                    int update = writableDatabase.update(XorCipher.decodeXor(new byte[]{}, 48), contentValues, selection, new String[]{next.key});
                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 168), XorCipher.decodeXor(new byte[]{}, 81) + update);
                } else {
                    long insert = writableDatabase.insert(StringDecryptor.decrypt2(new byte[]{}, 123), null, contentValues);
                    Logger.info(XorCipher.decodeXor(new byte[]{}, 184), StringDecryptor.decrypt2(new byte[]{}, 119) + insert);
                }
                // The key is flagged before commit; if the transaction later rolls back, the flag
                // only causes an extra reload of the unchanged row.
                this.dirtyKeys.put(next.key, true);
            }
            // Marks the transaction for commit only after every record was written.
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 209), XorCipher.decodeXor(new byte[]{}, 129), e);
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e1) {
                    Logger.error(StringDecryptor.decrypt2(new byte[]{}, 199), StringDecryptor.decrypt2(new byte[]{}, 50) + e1);
                }
            }
            return;
        } catch (Throwable th) {
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e1) {
                    Logger.error(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 110) + e1);
                }
            }
            throw th;
        }
        // Success path: ending after setTransactionSuccessful commits all rows.
        try {
            writableDatabase.endTransaction();
        } catch (Exception e) {
            Logger.error(XorCipher.decodeXor(new byte[]{}, 193), StringDecryptor.decrypt2(new byte[]{}, 45) + e);
        }
    }
}
