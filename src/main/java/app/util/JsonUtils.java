/*
 * Reads typed values from a JSONObject and returns the caller's default when the key is missing or
 * the value cannot be converted.
 */
package app.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    
    public static String getStringOrDefault(JSONObject jObj, String name, String defValue) {
        // A key that is present but holds an unconvertible value throws JSONException, which is
        // printed, and the default is returned; a null jObj is not handled.
        if (jObj.has(name)) {
            try {
                return jObj.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }
    
    public static int getIntOrDefault(JSONObject jObj, String name, int defValue) {
        if (jObj.has(name)) {
            try {
                return jObj.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }

}
