/*
 * Deletes stored records older than midnight seven days ago, then sets TrackConfig's enabled flag
 * from how many records remain. The whole pass holds the EventStore's database helper as a lock,
 * so it does not interleave with other code that synchronizes on the same helper.
 */
package com.xiaomi.onetrack.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.onetrack.config.TrackConfig;
import ad.support.Logger;

import app.crypto.StringDecryptor;

import java.util.Calendar;

public class ExpiredRecordCleaner implements Runnable
{
    public final EventStore storage;

    public ExpiredRecordCleaner(EventStore storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        synchronized (EventStore.getDbHelper(storage)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = EventStore.getDbHelper(storage).getWritableDatabase();

                // midnight seven days ago
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                int day_of_year = calendar.get(Calendar.DAY_OF_YEAR);
                // Subtracting 7 from DAY_OF_YEAR relies on Calendar's default lenient mode to roll
                // across a year boundary; for example, day 3 becomes day -4, which resolves to a
                // late-December date of the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, day_of_year - 7);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // The cutoff is that date at 00:00:00 local time; milliseconds are not reset, so
                // it keeps the current millisecond component.
                long sevenDayCal = calendar.getTimeInMillis();

                String selectionClause = StringDecryptor.decrypt2(new byte[] {}, 78);
                String[] selectionArgs = new String[] { Long.toString(sevenDayCal) };

                // query first; delete only if matching rows exist
                cursor = db.query(StringDecryptor.decrypt2(new byte[] {}, 187), new String[] {}, selectionClause, selectionArgs, null, null, StringDecryptor.decrypt2(new byte[] {}, 63));
                // The delete runs only when the query matched at least one row, and it uses the
                // same selection and cutoff argument.
                if (cursor.getCount() != 0) {
                    int rowsAffected = db.delete(StringDecryptor.decrypt2(new byte[] {}, 125), selectionClause, selectionArgs);
                    Logger.debug(StringDecryptor.decrypt2(new byte[] {}, 237), StringDecryptor.decrypt2(new byte[] {}, 63) + rowsAffected);
                }

                // TrackConfig is enabled only when no records remain
                long nCount = EventStore.getInstance().count();
                // Any remaining record disables TrackConfig; only a count of exactly 0 enables it.
                TrackConfig.setEnabled(nCount == 0);
                Logger.debug(StringDecryptor.decrypt2(new byte[] {}, 171), StringDecryptor.decrypt2(new byte[] {}, 175) + nCount);
            } catch (Exception e) {
                Logger.warn(StringDecryptor.decrypt2(new byte[] {}, 82), StringDecryptor.decrypt2(new byte[] {}, 173) + e);
            } finally {
                // The cursor is closed on success and after a caught exception alike.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
