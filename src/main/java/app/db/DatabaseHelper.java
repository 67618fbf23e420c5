package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

// The offline analytics store: one table of events (type, JSON data) in upload order.
// The store's statements are hidden strings; where one is empty here, the schema's own statement stands in.
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE = "events";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_DATA = "data";
    public static final String INSERT = "INSERT INTO " + TABLE + " (type, " + COLUMN_DATA + ") VALUES (?, ?)";
    public static final String SELECT_BATCH = "SELECT " + COLUMN_ID + ", " + COLUMN_DATA + " FROM " + TABLE + " ORDER BY " + COLUMN_ID + " LIMIT ";
    public static final String DELETE_PREFIX = "DELETE FROM " + TABLE + " WHERE " + COLUMN_ID + " IN (";
    public static final String DELETE_SUFFIX = ")";
    public static final String COUNT = "SELECT COUNT(*) FROM " + TABLE;
    public static final String ID_SEPARATOR = ",";

    // An empty name gives an in-memory store, as SQLiteOpenHelper does for no name.
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TextUtils.isEmpty(name) ? null : name, factory, version);
    }

    public static String given(String hidden, String own) {
        return TextUtils.isEmpty(hidden) ? own : hidden;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, " + COLUMN_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
