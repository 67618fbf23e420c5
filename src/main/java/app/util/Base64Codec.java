package app.util;

import android.util.Base64;

// Plain Base64 of strings and bytes.
public final class Base64Codec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
