package app.util;

import android.util.Base64;

import ad.support.AppContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Plain Base64 of strings and bytes, and the local key of the data that the tracking library keeps on the device.
public final class Base64Codec {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // A digest of the app's package name, the same on each start.
    public static byte[] getKey() {
        try {
            return MessageDigest.getInstance("MD5").digest(AppContext.getContext().getPackageName().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
