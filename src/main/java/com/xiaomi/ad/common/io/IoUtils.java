/*
 * Stream helpers that drain an InputStream into a byte array, turn bytes into lowercase hex, and
 * close or disconnect resources. Close errors are swallowed, so cleanup can never replace the
 * result or exception of the work that came before it.
 */
package com.xiaomi.ad.common.io;

import app.crypto.XorCipher;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class IoUtils {
    /**
     * Always closes the stream it was given, so callers must not reuse it. Returns null if a read
     * throws.
     */
    public static byte[] readAll(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int bytesRead;
        try {
            // The loop stops at end of stream (-1) and also on a zero-length read.
            while ((bytesRead = is.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(out);
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            // A null array yields an empty string instead of throwing.
            return "";
        }
        StringBuilder ret = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes into 0..255, so -1 becomes "ff" instead of a
            // sign-extended value.
            String hex = Integer.toHexString(b & 0xFF);
            // Values below 16 give one hex digit, so the string from XorCipher.decodeXor is
            // prefixed until the length reaches two.
            while (hex.length() < 2) {
                hex = XorCipher.decodeXor(new byte[]{-67}, 141) + hex;
            }
            ret.append(hex);
        }
        return ret.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
