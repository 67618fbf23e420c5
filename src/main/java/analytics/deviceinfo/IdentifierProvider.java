/*
 * Gathers device identifiers for the JSON built in DeviceInfoJson. buildDeviceJson records the OS
 * API level, the IDs from IdCollector joined into one string, a fixed number and a fixed decoded
 * string. getOaid reads an identifier from a content provider once per process and caches it in
 * the static oaid field. The shouldQuery flag makes sure the provider is asked at most once, even
 * when the lookup fails.
 */
package analytics.deviceinfo;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import ad.support.AppContext;
import ad.support.Logger;
import app.ids.IdCollector;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.List;

import org.json.JSONObject;

public class IdentifierProvider {
    /**
     * Cached result of getOaid; it stays null when the lookup failed or returned nothing.
     */
    public static String oaid;
    /**
     * Cleared before the first provider query, so later getOaid calls never retry.
     */
    public static boolean shouldQuery = true;

    public static JSONObject buildDeviceJson(Context context) {
        JSONObject json = new JSONObject();
        String str = StringDecryptor.decrypt2(new byte[]{}, 141);
        try {
            json.put(str, Build.VERSION.SDK_INT);
            str = XorCipher.decodeXor(new byte[]{}, 174);
            json.put(str, joinIdList(context));
            str = XorCipher.decodeXor(new byte[]{}, 131);
            json.put(str, 523);
            str = XorCipher.decodeXor(new byte[]{}, 48);
            String decodeXor = XorCipher.decodeXor(new byte[]{}, 235);
            json.put(str, decodeXor);
        } catch (Throwable e) {
            String tag = StringDecryptor.decrypt2(new byte[]{}, 240);
            Logger.errorWithThrowable(tag, XorCipher.decodeXor(new byte[]{}, 178), e);
        }
        // In debug mode the finished object is logged after a decoded prefix.
        if (AppContext.isDebugEnabled()) {
            StringBuilder stringBuilder = new StringBuilder();
            String decodeXor = XorCipher.decodeXor(new byte[]{}, 96);
            stringBuilder.append(decodeXor);
            stringBuilder.append(json.toString());
            String message = stringBuilder.toString();
            decodeXor = StringDecryptor.decrypt2(new byte[]{}, 127);
            Logger.info(decodeXor, message);
        }
        return json;
    }

    /**
     * Joins the collected IDs with a decoded separator, so a list of a, b, c yields a, separator,
     * b, separator, c. A single ID is returned unchanged. A null or empty list gives null, and
     * org.json then drops the key in buildDeviceJson.
     */
    public static String joinIdList(Context context) {

        String result = null;
        List<String> idList = IdCollector.collectIds(context);
        boolean first = true;
        if (idList != null && idList.size() > 0) {
            String joined = result;
            for (String next : idList) {
                if (first) {
                    joined = next;
                    first = false;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(joined);
                    String separator = XorCipher.decodeXor(new byte[]{}, 188);
                    stringBuilder.append(separator);
                    stringBuilder.append(next);
                    joined = stringBuilder.toString();
                }
            }
            result = joined;
        }
        return result;
    }

    // Queries the content provider only once; later calls return the cached value.
    public static String getOaid(Context context) {
        if (TextUtils.isEmpty(oaid) && shouldQuery) {
            ContentProviderClient contentProviderClient = null;
            // Set before the try so that an exception or an empty response still blocks further
            // queries. A missing provider gives a null client, which throws on the next line and
            // is caught.
            shouldQuery = false;
            try {
                contentProviderClient = context.getContentResolver().acquireContentProviderClient(Uri.parse(StringDecryptor.decrypt2(new byte[]{}, 70)));
                // The provider's reply is a JSON string inside the returned Bundle, and the
                // identifier is one field of it.
                String response = contentProviderClient.call(XorCipher.decodeXor(new byte[]{}, 32), "", new Bundle()).getString(StringDecryptor.decrypt2(new byte[]{}, 4));
                if (!TextUtils.isEmpty(response)) {
                    oaid = new JSONObject(response).getString(XorCipher.decodeXor(new byte[]{}, 160));
                }
            } catch (Exception e) {
                String str = StringDecryptor.decrypt2(new byte[]{}, 227);
                Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 70), str, e);
            } finally {
                if (contentProviderClient != null) {
                    // close() exists from API 24; older versions use release().
                    if (Build.VERSION.SDK_INT < 24) {
                        contentProviderClient.release();
                    } else {
                        contentProviderClient.close();
                    }
                }
            }
        }
        return oaid;
    }
}
