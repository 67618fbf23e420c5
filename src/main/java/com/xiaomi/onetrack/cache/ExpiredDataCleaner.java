/*
 * Deletes cached event rows from the EventCache database when they are older than local midnight
 * seven days ago. The whole pass holds the cache's database helper as a lock, so other code
 * synchronized on that helper cannot run at the same time. A query first checks for matching rows,
 * and the delete runs only when the query finds some.
 */
package com.xiaomi.onetrack.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ad.support.AppContext;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.Calendar;

public class ExpiredDataCleaner implements Runnable {

    public final EventCache eventCache;

    public ExpiredDataCleaner(EventCache eventCache) {
        this.eventCache = eventCache;
    }

    @Override
    public void run() {
        synchronized (EventCache.getDbHelper(this.eventCache)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase writableDatabase = EventCache.getDbHelper(this.eventCache).getWritableDatabase();
                // Cutoff: seven days back, with the time of day set to 00:00:00
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Calendar is lenient, so early in the year the day-of-year drops below 1 and
                // rolls into the previous year; for example, day 3 becomes -4, which is December
                // 27 of a prior non-leap year.
                calendar.set(6, calendar.get(6) - 7);
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                long timeInMillis = calendar.getTimeInMillis();
                String selection = StringDecryptor.decrypt2(new byte[]{}, 135);
                String[] selectionArgs = {Long.toString(timeInMillis)};
                cursor = writableDatabase.query(StringDecryptor.decrypt2(new byte[]{}, 71), new String[]{}, selection, selectionArgs, null, null, StringDecryptor.decrypt2(new byte[]{}, 215));
                if (cursor.getCount() != 0) {
                    // Uses the same selection and arguments as the query, so it deletes by the
                    // same condition the query checked.
                    int delete = writableDatabase.delete(XorCipher.decodeXor(new byte[]{}, 214), selection, selectionArgs);
                    Logger.debug(XorCipher.decodeXor(new byte[]{-50, -86, -25, -120, -26, -113, -5, -108, -26, -85, -54, -92, -59, -94, -57, -75}, 143), XorCipher.decodeXor(new byte[]{}, 120) + delete);
                }
                if (AppContext.debugEnabled) {
                    Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 142), XorCipher.decodeXor(new byte[]{}, 196) + this.eventCache.getRowCount());
                }
            } catch (Exception e) {
                // Any failure, including failing to open the database, is only logged, and the
                // finally block still closes the cursor.
                Logger.error(XorCipher.decodeXor(new byte[]{}, 23), StringDecryptor.decrypt2(new byte[]{}, 0) + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
