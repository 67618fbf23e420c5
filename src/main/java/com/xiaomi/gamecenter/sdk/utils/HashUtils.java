package com.xiaomi.gamecenter.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hex digests of device and app ids. */
public class HashUtils {

    /** SHA-256 of the text, as lower-case hex. */
    public static String hash(String text) {
        return digestHex("SHA-256", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String digestHex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
