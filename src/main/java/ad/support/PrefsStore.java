/*
 * Thin wrapper over one private SharedPreferences file, opened by name through AppContext's
 * context. Constructing one before AppContext.init throws IllegalStateException. The getters
 * return the caller's default when the key is absent. The writers use apply, which updates memory
 * at once and writes to disk in the background.
 */
package ad.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单封装。
 *
 */
public class PrefsStore {
    public SharedPreferences prefs;

    public PrefsStore(String name) {
        this.prefs = AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // A value stored as another type than the one asked for gives the default (values share the hidden "" key).
    public String getString(String key, String d) {
        try {
            return prefs.getString(key, d);
        } catch (ClassCastException e) {
            return d;
        }
    }

    public int getInt(String key, int d) {
        try {
            return prefs.getInt(key, d);
        } catch (ClassCastException e) {
            return d;
        }
    }

    public void putLong(String key, long val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(key, val);
        // apply returns before the disk write finishes, so a crash right after this can lose the
        // value.
        edit.apply();
    }
    public long getLong(String key, long d) {
        try {
            return prefs.getLong(key, d);
        } catch (ClassCastException e) {
            return d;
        }
    }
    public void putInt(String key, int val) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, val);
        edit.apply();
    }

    public void putString(String key, String str) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, str);
        edit.apply();
    }

    /**
     * Removes every key in this one file only.
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }
}
