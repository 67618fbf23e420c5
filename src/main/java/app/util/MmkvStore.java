/*
 * Wraps a single MMKV instance whose ID is unpacked from bytes at class load. Every accessor
 * reopens that instance through getMMKV in mode 2. init must run before the accessors. It
 * initializes MMKV when no root directory is set, runs a one-time migration, and then initializes
 * ForceCache on every call. The migration either copies one int from the default MMKV or imports a
 * SharedPreferences file, and then sets a flag so it does not run again.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public final class MmkvStore {
    private static boolean initialized;

    private static final String mmkvKey = new String(unpackBytes(new byte[]{}, Integer.valueOf(29)));

    private MmkvStore() {
    }

    private static void migrateLegacy(Context context) {
        // Either marker means an earlier launch already migrated, so this returns without touching
        // the old data.
        if (getInt(StringDecryptor.decrypt2(new byte[]{}, 239), 0) != 0 || getBoolean(XorCipher.decodeXor(new byte[]{}, 41), false)) {
            return;
        }
        // A zero under this default-MMKV key selects the int copy, and any other value selects the
        // SharedPreferences import.
        if (MMKV.defaultMMKV().getInt(StringDecryptor.decrypt2(new byte[]{}, 25), 0) == 0) {
            // A missing legacy key reads as 0, so 0 is what gets stored.
            int legacyVersion = MMKV.defaultMMKV().getInt(StringDecryptor.decrypt2(new byte[]{}, 103), 0);
            putInt(StringDecryptor.decrypt2(new byte[]{}, 47), legacyVersion);
        } else {
            SharedPreferences legacy = context.getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 132), Context.MODE_PRIVATE);
            getMMKV().importFromSharedPreferences(legacy);
        }
        // The flag is written after either branch, so the check at the top returns early on later
        // calls.
        putBoolean(StringDecryptor.decrypt2(new byte[]{}, 148), true);
    }

    // Undoes a chained XOR from the end, then applies the key to the first byte.
    private static byte[] unpackBytes(byte[] input, Integer key) {
        // The array is changed in place, for example {5, 6} with key 1 becomes {4, 3}: index 1
        // becomes 6^5 = 3, then index 0 becomes 5^1 = 4.
        if (input.length == 0) return input;
        for (int i = input.length - 1; i > 0; i--) {
            input[i] ^= input[i - 1];
        }
        input[0] ^= key.byteValue();
        return input;
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getMMKV().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return getMMKV().getFloat(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getMMKV().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getMMKV().getLong(key, defValue);
    }

    public static MMKV getMMKV() {
        return MMKV.mmkvWithID(mmkvKey, 2);
    }

    public static String getString(String key, String defValue) {
        return getMMKV().getString(key, defValue);
    }

    public static void init(Context context) {
        if (!initialized) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrateLegacy(context);
        }
        // This is outside the initialized guard, so ForceCache.init runs on every call to init.
        ForceCache.getInstance().init();
        initialized = true;
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }
}
