/*
 * Loads at most one stored row for a given key from the database of a ConfigManager and turns it
 * into a StoredRecord. It returns null when no row matches or when any Exception is raised. It
 * runs the query with the key as the only selection argument, reads the first row, parses one
 * column as JSON and derives size from that JSON with ConfigManager.getLimit. Because it is a
 * Callable, it can be handed to an executor, and call() just runs load(). The cursor is closed on
 * each way out.
 */
package com.xiaomi.onetrack.config;

import android.database.Cursor;
import android.text.TextUtils;

import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.concurrent.Callable;

import org.json.JSONObject;

public class DbRecordLoader implements Callable {
    /**
     * Supplies the database through ConfigManager.getDbHelper; the same instance is used for every
     * load.
     */
    public final ConfigManager helper;
    public final String key;

    public DbRecordLoader(ConfigManager helper, String key) {
        this.helper = helper;
        this.key = key;
    }

    public StoredRecord load() throws Exception {
        Cursor cursor = null;
        StoredRecord record = null;
        boolean failed = false;
        try {
            try {
                // The key goes in through selectionArgs, not by joining it into the selection
                // string.
                String selection = StringDecryptor.decrypt2(new byte[]{}, 173);
                cursor = ConfigManager.getDbHelper(helper).getWritableDatabase().query(
                        XorCipher.decodeXor(new byte[]{}, 228), null,
                        selection, new String[]{key}, null, null, null);

                // getColumnIndex returns -1 for a missing column, so a later get call on that
                // index throws and the load ends as a failure returning null.
                int keyIndex = cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 201));
                int configIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 208));
                int syncTimeIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 55));
                int expireTimeIndex = cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 147));

                // Only the first matching row is read; any further rows are ignored.
                if (cursor.moveToNext()) {
                    record = new StoredRecord();
                    record.key = cursor.getString(keyIndex);
                    String jsonStr = cursor.getString(configIndex);
                    // A null or empty column leaves extra null, so getLimit is called with null in
                    // that case.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        record.extra = new JSONObject(jsonStr);
                    }
                    record.size = ConfigManager.getLimit(record.extra);
                    // The text column found by syncTimeIndex is stored in content, and the long
                    // column found by expireTimeIndex is stored in time.
                    record.content = cursor.getString(syncTimeIndex);
                    record.time = cursor.getLong(expireTimeIndex);
                }
            } catch (Exception e) {
                // Malformed JSON, for example, makes new JSONObject throw; the flag lets the code
                // below close the cursor and return null instead of propagating the error.
                failed = true;
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 81), e.getMessage());
            }
        } catch (Throwable t) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 199), XorCipher.decodeXor(new byte[]{}, 28));
                }
            }
            throw t;
        }
        // Each way out closes the cursor with its own log message
        if (failed) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Logger.debug(XorCipher.decodeXor(new byte[]{}, 247), XorCipher.decodeXor(new byte[]{}, 243));
                }
            }
            return null;
        }
        // No row matched the key, so record was never created.
        if (record == null) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Logger.debug(XorCipher.decodeXor(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 159));
                }
            }
            return null;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 132), StringDecryptor.decrypt2(new byte[]{}, 42));
            }
        }
        return record;
    }

    @Override
    public Object call() throws Exception {
        return load();
    }
}
