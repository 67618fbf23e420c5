/*
 * Keeps analytics events in one local SQLite table, encrypting each event's extras JSON on write
 * and decrypting it when a batch is read for upload. saveEvent queues an EventWriteTask on the
 * background thread, which reaches the private insert through insertEvent. queryEvents assembles a
 * size-capped batch of decrypted events plus their row ids, and deleteByIds later removes those
 * ids. Inserts and deletes lock the shared DbHelper, and both update TrackConfig's enabled flag.
 * init builds the singleton once and registers the shared ActionReceiver on every call.
 */
package com.xiaomi.onetrack.storage;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ad.support.AppContext;
import com.xiaomi.onetrack.event2.EventParams;
import com.xiaomi.onetrack.config.TrackConfig;
import app.util.Base64Codec;
import com.xiaomi.onetrack.config2.CipherUtils;
import com.xiaomi.onetrack.config2.DigestUtils;
import com.xiaomi.onetrack.util.AppInfo;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventStore {
    private static final String LOG_TAG = StringDecryptor.decrypt2(new byte[]{}, 68);
    private static final String TABLE_NAME = StringDecryptor.decrypt2(new byte[]{}, 85);
    private static final int RETENTION_DAYS = 7;
    private static final int MAX_COUNT = 300;
    /**
     * Limit on the encrypted blob, 200 * 1024 = 204800 bytes; insert drops any event whose
     * ciphertext is larger.
     */
    private static final int MAX_BLOB_BYTES = 200 << 10; // 200KB
    /**
     * Batch cap of 300 * 1024 = 307200, counted in characters of decrypted extras text rather than
     * in stored bytes.
     */
    private static final int MAX_TOTAL_BYTES = 300 << 10; // 300KB
    private static EventStore INSTANCE = null;
    private static final boolean DEBUG = false;
    /**
     * One receiver instance, shared by every registration that registerReceiver performs.
     */
    private static BroadcastReceiver RECEIVER = new ActionReceiver();

    private DbHelper dbHelper;

    /**
     * Runs only once, from init's locked block, and queues the expired-record cleanup before the
     * instance is published.
     */
    private EventStore() {
        Context context = AppContext.getContext();
        dbHelper = new DbHelper(context);
        initAsync();
    }

    public static DbHelper getDbHelper(EventStore store) {
        return store.dbHelper;
    }

    /**
     * A first call here goes through init, so it also registers the broadcast receiver.
     */
    public static EventStore getInstance() {
        if (INSTANCE == null) {
            init(AppContext.getContext());
        }
        return INSTANCE;
    }

    /**
     * Double-checked creation makes exactly one instance, but the registration below sits outside
     * the check, so each call registers RECEIVER again.
     */
    public static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (EventStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventStore();
                }
            }
        }
        registerReceiver(context);
    }

    private static void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(XorCipher.decodeXor(new byte[]{}, 27));
        intentFilter.addAction(XorCipher.decodeXor(new byte[]{}, 199));
        context.registerReceiver(RECEIVER, intentFilter);
    }

    /**
     * Deletes every row, because the where clause is null; failures are printed and swallowed.
     * queryEvents calls this when a stored blob is too big to read.
     */
    private void clearAll() {
        try {
            dbHelper.getWritableDatabase()
                    .delete(StringDecryptor.decrypt2(new byte[]{}, 187), null, null);
            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 85),
                    XorCipher.decodeXor(new byte[]{}, 76));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the row is written later, in the background thread's queue order, and the
     * caller gets no result or error.
     */
    public synchronized void saveEvent(EventParams eventParams) {
        BackgroundHandlerThread.post(new EventWriteTask(this, eventParams));
    }

    public static void insertEvent(EventStore store, EventParams eventParams) {
        store.insert(eventParams);
    }

    /**
     * Holding the dbHelper lock keeps inserts from interleaving with deleteByIds; an invalid event
     * is logged and dropped without touching the database.
     */
    private void insert(EventParams eventParams) {
        synchronized (dbHelper) {
            if (!eventParams.isValid()) {
                Logger.warn(StringDecryptor.decrypt2(new byte[]{}, 203),
                        StringDecryptor.decrypt2(new byte[]{}, 72) + eventParams.getEventName());
                return;
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringDecryptor.decrypt2(new byte[]{}, 119), eventParams.getCategory());
            values.put(StringDecryptor.decrypt2(new byte[]{}, 102), eventParams.getLabel());
            values.put(StringDecryptor.decrypt2(new byte[]{}, 54), eventParams.getEventName());
            values.put(XorCipher.decodeXor(new byte[]{}, 170), eventParams.getPriority());
            values.put(StringDecryptor.decrypt2(new byte[]{}, 163), System.currentTimeMillis());

            // The size limit is checked on the encrypted bytes, not on this JSON text.
            String content = eventParams.getExtras().toString();
            byte[] blobData = encrypt(content);
            // An oversized event is discarded outright, not truncated.
            if (blobData.length > MAX_BLOB_BYTES) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 8),
                        XorCipher.decodeXor(new byte[]{}, 124));
                return;
            }

            values.put(XorCipher.decodeXor(new byte[]{}, 81), blobData);
            // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so the
            // later steps test rowId.
            long rowId = db.insert(StringDecryptor.decrypt2(new byte[]{}, 170), null, values);

            Logger.info(XorCipher.decodeXor(new byte[]{}, 228),
                    StringDecryptor.decrypt2(new byte[]{}, 162) + rowId);

            // count() is an extra query, run only when debug is enabled.
            if (rowId != -1 && AppContext.debugEnabled) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 76),
                        XorCipher.decodeXor(new byte[]{}, 26) + count());
            }

            // After a successful write, one particular event name also stores the current time.
            // The flag then goes false, and only deleteByIds sets it true again, once the table is
            // empty.
            if (rowId != -1) {
                long currentTime = System.currentTimeMillis();
                if (StringDecryptor.decrypt2(new byte[]{}, 99).equals(eventParams.getEventName())) {
                    AppInfo.saveTimestamp(currentTime);
                }
                TrackConfig.setEnabled(false);
            }
        }
    }

    /**
     * Reads rows in the query's order, decrypting each blob into a JSON object and collecting its
     * id. Returns null when no row was read, when the first row's priority exceeds queryLimit, or
     * on any error. Example: queryLimit 1 and a first row with priority 2 gives null.
     */
    public QueryResult queryEvents(int queryLimit) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query(
                    StringDecryptor.decrypt2(new byte[]{}, 44), null, null, null, null, null,
                    XorCipher.decodeXor(new byte[]{}, 104)
            );

            int idColumnIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 5));
            int eventNameColumnIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 229));
            cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 78));
            cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 179));
            int priorityColumnIndex = cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 132));
            int extrasBlobColumnIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 127));
            int timeColumnIndex = cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 143));

            // Sums the lengths of the decrypted extras strings, not of the blobs.
            int totalSize = 0;
            int eventCount = 0;
            JSONArray eventsArray = new JSONArray();
            ArrayList<Long> resultIds = new ArrayList<>();
            boolean isFirst = true;
            int priority;

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumnIndex);
                cursor.getLong(timeColumnIndex);
                cursor.getString(eventNameColumnIndex);
                byte[] extrasBlob = cursor.getBlob(extrasBlobColumnIndex);
                String extras = null;

                if (null != extrasBlob) {
                    extras = decrypt(extrasBlob);
                }

                // Only the priority of the first row decides whether this batch is served
                if (isFirst) {
                    priority = cursor.getInt(priorityColumnIndex);

                    if (priority > queryLimit) {
                        Logger.info(XorCipher.decodeXor(new byte[]{}, 106),
                                XorCipher.decodeXor(new byte[]{}, 230) + queryLimit
                                        + XorCipher.decodeXor(new byte[]{}, 146) + priority);
                        return null;
                    }
                    isFirst = false;
                }

                // Built outside the inner try, so unparsable extras jump to the outer catch and
                // the whole batch becomes null.
                JSONObject event4Upload = new JSONObject(extras);
                try {
                    eventsArray.put(event4Upload);
                    resultIds.add(id);
                    eventCount++;
                } catch (Exception e) {
                    Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 2),
                            StringDecryptor.decrypt2(new byte[]{}, 250), e);
                }

                // The size is added after the row is already in the batch. Example: rows of 200000
                // and 150000 characters are both kept, the total reaches 350000 and the loop
                // stops.
                totalSize += extras.length();

                if (totalSize >= MAX_TOTAL_BYTES) {
                    Logger.info(XorCipher.decodeXor(new byte[]{}, 92),
                            StringDecryptor.decrypt2(new byte[]{}, 153) + totalSize);
                    break;
                }
            }

            if (resultIds.size() > 0) {
                boolean hasMoreData;
                if (cursor.isAfterLast()) {
                    hasMoreData = true;
                    Logger.info(StringDecryptor.decrypt2(new byte[]{}, 204),
                            StringDecryptor.decrypt2(new byte[]{}, 100));
                } else {
                    // The loop breaks before moveToNext, so the cursor still points at the last
                    // row added, and that row's priority is compared with queryLimit.
                    priority = cursor.getInt(priorityColumnIndex);
                    hasMoreData = (priority > queryLimit);
                }

                return new QueryResult(eventsArray, eventCount, resultIds, hasMoreData);
            }
        } catch (SQLiteBlobTooBigException e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 162),
                    XorCipher.decodeXor(new byte[]{}, 130), e);
            clearAll();
        } catch (Exception e) {
            Logger.infoWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 200), "", e);
        } finally {
            // Runs on every path, including the early null return for a high-priority first row.
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Called from the constructor, so expired-record cleanup is queued before any write that
     * saveEvent queues afterwards.
     */
    public void initAsync() {
        BackgroundHandlerThread.post(new ExpiredRecordCleaner(this));
    }

    /**
     * Builds one where clause from a fixed prefix, the ids joined by a separator and a fixed
     * suffix. The capacity is only a starting estimate from the first id's length; for example,
     * three 4-digit ids give 3 * 5 + 16 = 31.
     */
    public int deleteByIds(ArrayList<Long> ids) {
        synchronized (dbHelper) {
            // Null or empty input returns 0 without opening the database.
            if (null == ids || ids.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                int length = ids.size() * (Long.toString(ids.get(0)).length() + 1) + 16;
                StringBuilder query = new StringBuilder(length);
                query.append(StringDecryptor.decrypt2(new byte[]{}, 123))
                        .append(XorCipher.decodeXor(new byte[]{}, 202)).append(ids.get(0));
                int size = ids.size();
                for (int i = 1; i < size; i++) {
                    query.append(XorCipher.decodeXor(new byte[]{}, 102)).append(ids.get(i));
                }
                query.append(XorCipher.decodeXor(new byte[]{}, 25));

                int rowCount = db.delete(XorCipher.decodeXor(new byte[]{}, 69), query.toString(), null);
                Logger.info(XorCipher.decodeXor(new byte[]{}, 229),
                        XorCipher.decodeXor(new byte[]{}, 118) + rowCount);

                // The flag is true only when the table is now empty. An exception from this count
                // also ends in the catch, so 0 can be returned after rows were already deleted.
                long count = getInstance().count();
                TrackConfig.setEnabled(count == 0);
                Logger.info(StringDecryptor.decrypt2(new byte[]{}, 82),
                        StringDecryptor.decrypt2(new byte[]{}, 160) + count);

                return rowCount;
            } catch (Exception e) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 104),
                        StringDecryptor.decrypt2(new byte[]{}, 221) + e);
                return 0;
            }
        }
    }

    /**
     * DatabaseUtils.queryNumEntries runs a COUNT(*) on the table and does not take the dbHelper
     * lock.
     */
    public long count() {
        long count = DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(),
                StringDecryptor.decrypt2(new byte[]{}, 34));
        return count;
    }

    /**
     * Schema version 1 with a single creation statement; onUpgrade does nothing, so raising the
     * version leaves the existing table unchanged.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        private static final String DATABASE_FILE = null;
        private static final int DATABASE_VERSION = 1;

        public static final String COLUMN_A = null;
        public static final String COLUMN_B = null;
        public static final String COLUMN_C = null;
        public static final String COLUMN_D = null;
        public static final String COLUMN_E = null;
        public static final String COLUMN_F = null;
        public static final String COLUMN_G = null;
        public static final String COLUMN_H = null;
        public static final String COLUMN_I = null;

        public DbHelper(Context context) {
            super(context, StringDecryptor.decrypt2(new byte[]{}, 98), null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(XorCipher.decodeXor(new byte[]{}, 229));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The key is the hex form of Base64Codec.getKey(), whose text bytes go to CipherUtils. decrypt
     * derives the key the same way, so changing either derivation makes stored rows unreadable.
     */
    public static byte[] encrypt(String data) {
        String key = DigestUtils.bytesToHex(Base64Codec.getKey(), true);
        byte[] cipherText = CipherUtils.encrypt(data.getBytes(), key.getBytes());
        return cipherText;
    }

    /**
     * Rebuilds the string with the platform default charset, matching the getBytes() call in
     * encrypt.
     */
    public static String decrypt(byte[] data) {
        String key = DigestUtils.bytesToHex(Base64Codec.getKey(), true);
        byte[] plainText = CipherUtils.decrypt(data, key.getBytes());
        return new String(plainText);
    }
}
