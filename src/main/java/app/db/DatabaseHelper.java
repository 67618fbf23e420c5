package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

// The offline analytics store's database: one table of events (type, JSON data) in upload order. The store's
// own statements and the database's name are hidden strings.
public class DatabaseHelper extends SQLiteOpenHelper {
    // An empty name gives an in-memory store, as SQLiteOpenHelper does for no name.
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TextUtils.isEmpty(name) ? null : name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
