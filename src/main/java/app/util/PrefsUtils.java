/*
 * Provides static helpers over one SharedPreferences file opened by init, which must run first
 * because every accessor dereferences prefs. The scalar getters and putters build their key by
 * joining two strings, while the string-set and map methods take the full key. Maps are stored as
 * one JSON string: putMap serializes a map, and getNestedMap reads back a two-level map whose
 * inner values are themselves JSON text. Scalar puts write synchronously with commit, and the
 * string-set and map puts use apply.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringDecryptor;

public class PrefsUtils {
    /**
     * Stays null until init runs, and later init calls keep the first instance.
     */
    public static SharedPreferences prefs;

    public static boolean getBoolean(String activity, String source, boolean defVal) {
        // Many values share the hidden "" key: a value of another type reads as the default.
        try {
            return prefs.getBoolean(joinKey(activity, source), defVal);
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    public static String joinKey(String activity, String source) {
        // The two parts are joined with no separator, so ("ab", "c") and ("a", "bc") both give the
        // key "abc".
        return activity + source;
    }

    public static void putString(String activity, String source, String value){
        prefs.edit().putString(joinKey(activity, source), value).commit();
    }

    public static void putInt(String activity, String source, int value){
        prefs.edit().putInt(joinKey(activity, source), value).commit();
    }

    public static long getLong(String name, String source, long defVal) {
        // Many values share the hidden "" key: a value of another type reads as the default.
        try {
            return prefs.getLong(joinKey(name, source), defVal);
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    public static void putStringSet(String kkey,Set<String> value){
        prefs.edit().putStringSet(kkey,value).apply();
    }

    public static boolean contains(String activity,String source){
        return prefs.contains(joinKey(activity,source));
    }

    public static <K,V> void putMap(String key, Map<K,V> value){
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // JSONObject built from a Map uses the keys as names, and nested maps become nested
            // JSON objects.
            JSONObject a = new JSONObject(value);
            editor.putString(key, a.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        editor.apply();
    }

    public static void putLong(String activity, String source, long value){
        prefs.edit().putLong(joinKey(activity, source), value).commit();
    }

    /**
     * getString turns non-string values into text, so {"a":1} gives a mapped to "1". Malformed
     * input returns the entries read before the exception, usually an empty map.
     */
    public static HashMap<String, String> parseStringMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static int getInt(String activity, String source,int defVal) {
        // Many values share the hidden "" key: a value of another type reads as the default.
        try {
            return prefs.getInt(joinKey(activity, source), defVal);
        } catch (ClassCastException e) {
            return defVal;
        }
    }

    /**
     * Unlike the scalar getters, this takes the full key rather than two parts to join.
     */
    public static Set<String> getStringSet(String keys, Set<String> defaultReturnValue){
        return prefs.getStringSet(keys,defaultReturnValue);
    }

    public static void init(Context context) {
        if(prefs==null) {
            prefs = context.getSharedPreferences(StringDecryptor.decrypt2(new byte[]{}, 165), Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(String activity, String source, boolean value){
        prefs.edit().putBoolean(joinKey(activity, source), value).commit();
    }

    public static String getString(String activity, String source, String ret) {
        // Many values share the hidden "" key: a value of another type reads as the default.
        try {
            return prefs.getString(joinKey(activity, source), ret);
        } catch (ClassCastException e) {
            return ret;
        }
    }

    public static HashMap< String,HashMap<String, String>> getNestedMap(String activity){
        // A missing key reads as an empty string, which makes this return null rather than an
        // empty map.
        String json = prefs.getString(activity,"");
        if(json.length()>0){
            HashMap<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
            try {
                JSONObject obj = new JSONObject(json);
                for (Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
                    String subKey = iter.next();
                    String value = obj.getString(subKey);
                    // Each value is parsed as its own JSON object, so a stored
                    // {"x":"{\"k\":\"v\"}"} yields x mapped to {k: v}.
                    HashMap<String, String> test = parseStringMap(value);
                    result.put(subKey, test);
                }
            }catch (JSONException e){
                // A parse error returns the entries built so far, not null.
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }
}
