/*
 * Runnable that deletes rows from a table in the ConfigManager's database, using a where clause
 * bound to the key it was built with.
 */
package com.xiaomi.onetrack.config;

import android.database.sqlite.SQLiteDatabase;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class RecordDeleteTask implements Runnable {

    public final ConfigManager storage;
    public final String key;

    public RecordDeleteTask(ConfigManager manager, String str) {
        this.storage = manager;
        this.key = str;
    }

    @Override
    public void run() {
        // Exceptions, including failure to open the database, are printed and swallowed instead of
        // reaching the executor.
        try {
            SQLiteDatabase db = ConfigManager.getDbHelper(this.storage).getWritableDatabase();
            String whereClause = StringDecryptor.decrypt2(new byte[]{}, 152);
            // The key goes in as a selection argument, bound to the clause's placeholder rather
            // than joined into the SQL text.
            db.delete(XorCipher.decodeXor(new byte[]{}, 38), whereClause,
                    new String[]{ this.key });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
