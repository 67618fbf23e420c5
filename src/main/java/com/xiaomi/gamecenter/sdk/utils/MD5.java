/*
 * MD5 hex digests of bytes or of UTF-8 text, made by the shared hex helper.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.nio.charset.StandardCharsets;

public class MD5 {
    public static String digestHex(byte[] data) {
        return HashUtils.digestHex("MD5", data);
    }

    public static String md5Hex(String text) {
        return digestHex(text.getBytes(StandardCharsets.UTF_8));
    }
}
