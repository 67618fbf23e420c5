/*
 * SQLiteOpenHelper for a single-version database. The first time a database is opened through it,
 * onCreate runs one SQL statement and logs, while onUpgrade does nothing.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class EventDatabaseHelper extends SQLiteOpenHelper {
    private static final String sDbName = null;
    /**
     * Handed to super; raising it would send existing databases through the empty onUpgrade,
     * leaving their schema as it was.
     */
    private static final int DB_VERSION = 1;

    public static final String FIELD_B = null;
    public static final String FIELD_D = null;
    public static final String FIELD_E = null;
    public static final String FIELD_F = null;
    public static final String FIELD_G = null;
    public static final String FIELD_H = null;
    public static final String FIELD_C = null;
    public static final String FIELD_A = null;

    public EventDatabaseHelper(Context context) {
        super(context, XorCipher.decodeXor(new byte[]{}, 222), null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
       // The whole schema comes from one statement, and execSQL runs a single statement, so it
       // cannot hold several separated by semicolons.
       String sql = StringDecryptor.decrypt2(new byte[]{}, 171);
       db.execSQL(sql);
        Log.d(StringDecryptor.decrypt2(new byte[]{}, 255),
                XorCipher.decodeXor(new byte[]{}, 93));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
