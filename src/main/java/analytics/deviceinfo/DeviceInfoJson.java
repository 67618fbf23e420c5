/*
 * Assembles one JSON object describing the device: buildInfo fills it in a fixed order with a
 * nested device object, the OAID, an identifier from IdentifierLoader and finally a
 * caller-supplied string, each under a decoded key. Every put helper swallows its own exceptions,
 * so one failing source leaves its key absent instead of aborting the whole object.
 */
package analytics.deviceinfo;

import android.content.Context;

import ad.support.IdentifierLoader;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class DeviceInfoJson {
    public static void putString(JSONObject json, String value) {
        try {
            String key = StringDecryptor.decrypt2(new byte[]{}, 35);
            json.put(key, value);
        } catch (Exception e) {
        }
    }

    /**
     * The caller's string is written last, and the JSONObject is always returned, even when every
     * put failed.
     */
    public static JSONObject buildInfo(Context context, String value) {
        JSONObject json = new JSONObject();
        putSdkInfo(context, json);
        putOaid(context, json);
        putExtraInfo(context, json);
        putString(json, value);
        return json;
    }

    public static void putExtraInfo(Context context, JSONObject json) {
        String key = StringDecryptor.decrypt2(new byte[]{}, 131);
        try {
            String loadIdentifier = IdentifierLoader.loadIdentifier(context);
            json.put(key, loadIdentifier);
        } catch (Exception e) {
        }
    }

    public static void putSdkInfo(Context context, JSONObject json) {
        String key = StringDecryptor.decrypt2(new byte[]{}, 15);
        try {
            json.put(key, IdentifierProvider.buildDeviceJson(context));
        } catch (Exception e) {
        }
    }

    public static void putOaid(Context context, JSONObject json) {
        String key = XorCipher.decodeXor(new byte[]{}, 245);
        try {
            json.put(key, IdentifierProvider.getOaid(context));
        } catch (Exception e) {
        }
    }
}
