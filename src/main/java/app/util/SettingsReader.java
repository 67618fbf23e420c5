/*
 * Reads manifest metadata strings through DeviceUtils. Each reader tries one key and, if that
 * value is empty, tries a second key prefixed with PrefKeys.KEY_PREFIX. readMeta may return an
 * empty result, while the other two readers substitute a fixed default.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class SettingsReader {
    public static String withPrefix(String str) {
        return PrefKeys.KEY_PREFIX + str;
    }

    public static String readMeta(Context context) {
        String sValue = DeviceUtils.getMetaData(context, XorCipher.decodeXor(new byte[]{}, 97));
        // The prefixed key is read only when the first value is null or empty, and its own result
        // may still be empty.
        return TextUtils.isEmpty(sValue)
                ? DeviceUtils.getMetaData(context, withPrefix(StringDecryptor.decrypt2(new byte[]{}, 174))) : sValue;
    }

    public static String readMetaOrDefault(Context context) {
        String sValue = DeviceUtils.getMetaData(context, XorCipher.decodeXor(new byte[]{}, 204));
        if (TextUtils.isEmpty(sValue)) {
            sValue = DeviceUtils.getMetaData(context, withPrefix(StringDecryptor.decrypt2(new byte[]{}, 81)));
        }
        // The default is used only when both lookups are null or empty.
        return TextUtils.isEmpty(sValue) ? XorCipher.decodeXor(new byte[]{}, 162) : sValue;
    }

    public static String readMetaFallback(Context context) {
        String sValue = DeviceUtils.getMetaData(context, XorCipher.decodeXor(new byte[]{}, 137));
        if (TextUtils.isEmpty(sValue)) {
            sValue = DeviceUtils.getMetaData(context, withPrefix(XorCipher.decodeXor(new byte[]{}, 52)));
        }
        // Same fallback order as readMetaOrDefault, but with different keys and a different
        // default.
        return TextUtils.isEmpty(sValue) ? XorCipher.decodeXor(new byte[]{}, 163) : sValue;
    }
}
