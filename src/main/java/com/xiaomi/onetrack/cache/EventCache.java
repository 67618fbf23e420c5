/*
 * Keeps analytics events in one local SQLite table so they can be sent later in batches.
 * submitInsert hands an event to TaskExecutor, and accessInsertRecord exposes the private
 * insertRecord to code outside the instance. queryPendingEvents returns up to 100 rows that
 * isExpired accepts. updateByIds, deleteByIds and deleteExpired change rows after that, and
 * construction queues an ExpiredDataCleaner task built with this cache. The insert, query, update
 * and delete methods all lock on the shared dbHelper, so their database work from different
 * threads runs one at a time.
 */
package com.xiaomi.onetrack.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.cache.entity.EventRecord;
import com.xiaomi.onetrack.cache.result.QueryResult;
import com.xiaomi.onetrack.cache.worker.TaskExecutor;
import com.xiaomi.onetrack.config.TrackConfig;
import ad.support.AppContext;
import com.xiaomi.onetrack.event2.EventParams;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.Iterator;

public class EventCache {
    private static final String TAG = null;
    private static final int MAX_CACHE_BYTES = 204800; // 200kb
    private static final String TABLE_NAME = null;
    /**
     * Upper bound on how many records a single queryPendingEvents call collects.
     */
    private static final int BATCH_LIMIT = 100;
    /**
     * From this retry count up, isExpired returns false, so such rows are never returned by
     * queryPendingEvents; deleteExpired passes it as its only bind argument.
     */
    private static final int MAX_RETRY_COUNT = 4;
    private static final int MAX_DAYS = 7;
    private static final int EXPIRE_SECONDS = 300;

    /**
     * Lazily created singleton, assigned only inside the synchronized block of init.
     */
    private static EventCache instance;
    /**
     * Shared helper that is also the lock object for all database work in this class.
     */
    private final DatabaseHelper dbHelper;
    
    /**
     * No database is opened here; SQLiteOpenHelper creates or opens it on the first
     * getWritableDatabase or getReadableDatabase call. A trim task is queued on each construction,
     * which init limits to one.
     */
    private EventCache() {
        Context context = AppContext.getContext();
        this.dbHelper = new DatabaseHelper(context);

        scheduleTrim();
    }

    // 创建表
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = null;
        private static final int DB_VERSION = 1;
        public static final String KEY_ID = null;
        public static final String KEY_STATUS = null;
        public static final String KEY_PRIORITY = null;
        public static final String KEY_TYPE = null;
        public static final String KEY_DATA = null;
        public static final String KEY_SIZE = null;
        public static final String KEY_TIME = null;
        public static final String KEY_FLAG = null;
        public static final String KEY_EXTRA = null;

        /**
         * Uses a null CursorFactory and version 1; since onUpgrade is empty, raising DB_VERSION
         * would leave an existing table exactly as it is.
         */
        public DatabaseHelper(Context context) {
            super(context, XorCipher.decodeXor(new byte[]{}, 79), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file does not yet exist, so this single
            // statement is the whole schema.
            final String CREATE_DATABASE = XorCipher.decodeXor(new byte[]{}, 105);

            db.execSQL(CREATE_DATABASE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The unsynchronized null check is only a fast path; creation itself is guarded inside init.
     */
    public static EventCache getInstance() {
        if (instance == null) {
            EventCache.init(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both passed the outer check from each building an instance.
     * The constructor takes its context from AppContext, not from this argument.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventCache.class) {
                if (instance == null) {
                    instance = new EventCache();
                }
            }
        }
    }

    /**
     * Static bridge to the private insertRecord for code that holds a cache reference.
     */
    public static long accessInsertRecord(EventCache cache, EventRecord record) {
        return cache.insertRecord(record);
    }

    public static DatabaseHelper getDbHelper(EventCache cache) {
        return cache.dbHelper;
    }

    // 插入事件
    public void submitInsert(EventParams event) {
        // The insert runs later on TaskExecutor; if posting throws, the error is only logged, the
        // caller sees no exception and the event is not stored.
        try {
            TaskExecutor.post(new InsertTask(this, event));
        } catch (Throwable error) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 163),
                    XorCipher.decodeXor(new byte[]{}, 25) + error.getMessage());
        }
    }

    private long insertRecord(EventRecord record) {
        // Returns the new row id, or -1 when the record fails isValid or any Throwable is caught;
        // SQLiteDatabase.insert also returns -1 on its own failure.
        synchronized (dbHelper) {
            try {
                if (!record.isValid()) {
                    Logger.warn(StringDecryptor.decrypt2(new byte[]{}, 7),
                            XorCipher.decodeXor(new byte[]{}, 189) + record.getContent());
                    return -1;
                }

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues dbRecord = new ContentValues();
                // Five values are stored; the row id is left for SQLite to assign.
                dbRecord.put(StringDecryptor.decrypt2(new byte[]{}, 200), record.getType());
                dbRecord.put(StringDecryptor.decrypt2(new byte[]{}, 78), record.getPriority());
                dbRecord.put(StringDecryptor.decrypt2(new byte[]{}, 34), record.getContent());
                dbRecord.put(StringDecryptor.decrypt2(new byte[]{}, 201), record.getTimestamp());
                dbRecord.put(XorCipher.decodeXor(new byte[]{}, 158), record.getStatus());

                // Insert the record
                long id = db.insert(StringDecryptor.decrypt2(new byte[]{}, 246), null, dbRecord);
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 37),
                        XorCipher.decodeXor(new byte[]{}, 35) + id);

                // Counting rows runs an extra query, so it happens only when debug logging is on.
                if (AppContext.debugEnabled) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 229),
                            XorCipher.decodeXor(new byte[]{}, 99) + getRowCount());
                }

                return id;
            } catch (Throwable error) {
                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 198),
                        StringDecryptor.decrypt2(new byte[]{}, 178) + error.getMessage());
                return -1;
            }
        }
    }

    /**
     * 查询待上传事件
     */
    public QueryResult queryPendingEvents() {
        // Returns a QueryResult with the collected records and an end flag, or null when the query
        // fails.
        synchronized (dbHelper) {
            Cursor cursor = null;
            int totalCount = 0;
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // A null projection returns all columns; the last argument sets the row order,
                // which decides which due rows fill the batch first.
                cursor = db.query(XorCipher.decodeXor(new byte[]{}, 243), null, null, null, null, null,
                        StringDecryptor.decrypt2(new byte[]{}, 219));
                ArrayList<EventRecord> eventList = new ArrayList<EventRecord>();

                int typeIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 206));
                int idIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 216));
                cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 74));
                cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 216));
                int dataIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 109));
                int timeIndex = cursor.getColumnIndex(StringDecryptor.decrypt2(new byte[]{}, 105));
                int statusIndex = cursor.getColumnIndex(XorCipher.decodeXor(new byte[]{}, 158));
                // One timestamp is taken for the whole batch, so every row is judged against the
                // same moment.
                long currentTime = System.currentTimeMillis();

                while (cursor.moveToNext()) {
                    int retryCount = cursor.getInt(statusIndex);
                    long eventTime = cursor.getLong(timeIndex);
                    // Rows for which isExpired returns false are skipped and do not count toward
                    // the batch limit.
                    if (!isExpired(currentTime, eventTime, retryCount)) {
                        continue;
                    }
                    int type = cursor.getInt(typeIndex);
                    String data = cursor.getString(dataIndex);
                    EventRecord eventRecord = new EventRecord();
                    eventRecord.setId(cursor.getInt(idIndex));
                    eventRecord.setContent(data);
                    eventRecord.setType(type);
                    eventRecord.setTimestamp(eventTime);
                    eventRecord.setStatus(retryCount);
                    eventList.add(eventRecord);

                    // With 250 due rows, the loop stops after the 100th record and leaves the
                    // remaining 150 unread.
                    totalCount++;
                    if (totalCount >= BATCH_LIMIT) {
                        break;
                    }
                }

                // An empty batch is reported as the end of the query
                boolean end = true;
                if (eventList.size() > 0) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{82, 105, 74, 118, 65, 71, 52, 72, 99, 120, 120,
                                    117, 73, 48, 73, 115, 84, 83, 112, 80, 80, 81, 61, 61, 10}, 7),
                            StringDecryptor.decrypt2(new byte[]{}, 64) + eventList.size());

                    // isAfterLast is true only when the loop ran out of rows. If it stopped at the
                    // limit, end is false, even when the 100th record was the last row or every
                    // remaining row would be skipped.
                    if (cursor.isAfterLast()) {
                        Logger.debug(XorCipher.decodeXor(new byte[]{}, 100),
                                StringDecryptor.decrypt2(new byte[]{}, 38));
                        end = true;
                    } else {
                        end = false;
                    }
                }

                return new QueryResult(totalCount, eventList, end);

            } catch (SQLiteBlobTooBigException blobError) {
                Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 19),
                        XorCipher.decodeXor(new byte[]{}, 208), blobError);
                clearTable();
            } catch (Exception e) {
                Logger.debugWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 199), "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Null rather than an empty result tells the caller that the query failed.
            return null;
        }
    }

    public void scheduleTrim() {
        // The cleaner runs on TaskExecutor, not on the calling thread.
        TaskExecutor.post(new ExpiredDataCleaner(this));
    }

    /**
     * The query only checks that at least one row matches the clause bound to MAX_RETRY_COUNT; the
     * delete, with the same clause and arguments, runs only then, so an empty match skips both the
     * delete and its log line.
     */
    public void deleteExpired() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String whereClause = XorCipher.decodeXor(new byte[]{}, 7);
                String[] bindArgs = new String[]{Long.toString(MAX_RETRY_COUNT)};
                cursor = db.query(XorCipher.decodeXor(new byte[]{}, 171), new String[]{}, whereClause, bindArgs, null, null,
                        XorCipher.decodeXor(new byte[]{}, 133));

                if (cursor.getCount() != 0) {
                    int count = db.delete(XorCipher.decodeXor(new byte[]{}, 171), whereClause, bindArgs);
                    Logger.debug(XorCipher.decodeXor(new byte[]{33, 69, 8, 103, 9, 96, 20, 123, 9, 68, 37, 75, 42, 77,
                                    40, 90}, 96),
                            StringDecryptor.decrypt2(new byte[]{}, 251) + count);
                }

                if (AppContext.debugEnabled) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 201),
                            StringDecryptor.decrypt2(new byte[]{}, 189) + getRowCount());
                }
            } catch (Exception e) {
                Logger.info(XorCipher.decodeXor(new byte[]{}, 140),
                        XorCipher.decodeXor(new byte[]{}, 186) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Runs one formatted SQL statement per id inside a single transaction. If any statement
     * throws, setTransactionSuccessful is skipped and endTransaction rolls all of them back.
     */
    public void updateByIds(ArrayList<Integer> idList) {
        synchronized (dbHelper) {
            try {
                // A null or empty list does nothing.
                if (idList != null && idList.size() > 0) {
                    StringDecryptor.decrypt2(new byte[]{}, 91);
                    SQLiteDatabase db = null;
                    try {
                        db = dbHelper.getWritableDatabase();
                        db.beginTransaction();
                        Iterator<Integer> idIterator = idList.iterator();
                        while (idIterator.hasNext()) {
                            int currentId = idIterator.next();
                            String template = StringDecryptor.decrypt2(new byte[]{}, 171);
                            String statement = String.format(template,
                                    StringDecryptor.decrypt2(new byte[]{}, 60),
                                    XorCipher.decodeXor(new byte[]{}, 65),
                                    XorCipher.decodeXor(new byte[]{}, 82),
                                    XorCipher.decodeXor(new byte[]{}, 176),
                                    currentId);
                            db.execSQL(statement);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.error(XorCipher.decodeXor(new byte[]{}, 190),
                                XorCipher.decodeXor(new byte[]{}, 189) + e.getMessage());
                    } finally {
                        if (db != null) {
                            try {
                                db.endTransaction();
                                // The database is closed here, so the next caller reopens it
                                // through dbHelper.
                                db.close();
                            } catch (Exception excError) {
                                Logger.error(XorCipher.decodeXor(new byte[]{114, 22, 91, 52, 90, 51, 71, 40, 90, 23, 118,
                                                24, 121, 30, 123, 9}, 51),
                                        StringDecryptor.decrypt2(new byte[]{}, 129) + excError.getMessage());
                            }
                        }
                    }
                }
            } catch (Throwable error) {
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 144),
                        StringDecryptor.decrypt2(new byte[]{}, 154) + error.getMessage());
            }
        }
    }

    /**
     * Deletes all listed ids with one statement whose where clause is built from fixed pieces and
     * the ids. Returns the deleted count, or 0 on empty input or error.
     */
    public int deleteByIds(ArrayList<Integer> idList) {
        synchronized (dbHelper) {
            if (idList == null || idList.size() == 0) {
                return 0;
            }
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Capacity guess from the first id's width: ids 12, 345, 6 give (2+1)*3+16 = 25
                // characters. It only presizes the builder; longer ids make it grow.
                int predictedSize = (Long.toString(idList.get(0)).length() + 1) * idList.size() + 16;
                StringBuilder whereBuilder = new StringBuilder(predictedSize);
                whereBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 215));
                whereBuilder.append(StringDecryptor.decrypt2(new byte[]{}, 235));
                // Ids are appended as integers, so the clause needs no bind arguments or quoting.
                whereBuilder.append(idList.get(0));
                for (int i = 1; i < idList.size(); i++) {
                    whereBuilder.append(XorCipher.decodeXor(new byte[]{}, 144));
                    whereBuilder.append(idList.get(i));
                }
                whereBuilder.append(XorCipher.decodeXor(new byte[]{}, 119));
                int count = db.delete(StringDecryptor.decrypt2(new byte[]{}, 220), whereBuilder.toString(), null);
                Logger.debug(XorCipher.decodeXor(new byte[]{}, 249),
                        StringDecryptor.decrypt2(new byte[]{}, 200) + count);
                if (AppContext.debugEnabled) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 46),
                            StringDecryptor.decrypt2(new byte[]{}, 70) + getRowCount());
                }
                return count;
            } catch (Exception error) {
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 34),
                        XorCipher.decodeXor(new byte[]{}, 141) + error);
                return 0;
            }
        }
    }

    /**
     * Returns true for a retry count of zero or less without checking time, and false from
     * MAX_RETRY_COUNT up. Otherwise it returns true once the gap between now and the event time
     * reaches TrackConfig.getInterval(retryCount - 1); retry count 2, for example, uses interval
     * index 1.
     */
    public boolean isExpired(long currentTime, long eventTime, int retryCount) {
        if (retryCount <= 0) {
            return true;
        }

        if (retryCount >= MAX_RETRY_COUNT) {
            return false;
        }

        int maxRetry = TrackConfig.getInterval(retryCount - 1);

        // Math.abs makes an event time ahead of the clock count the same as one behind it.
        long timeDiff = Math.abs(currentTime - eventTime);

        return timeDiff >= maxRetry;
    }

    /**
     * Takes no lock itself; its only caller, queryPendingEvents, already holds the dbHelper lock.
     */
    private void clearTable() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete(StringDecryptor.decrypt2(new byte[]{}, 153), null, null);
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 103), XorCipher.decodeXor(new byte[]{}, 187));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no lock; within this class it is called only from methods that already hold dbHelper.
     */
    public long getRowCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, StringDecryptor.decrypt2(new byte[]{}, 193));
    }
}
