package com.xiaomi.gamecenter.sdk.log;

import com.xiaomi.gamecenter.sdk.utils.HashUtils;

import java.nio.charset.StandardCharsets;

/** One-way encoding of a device id before it leaves the device: SHA-1 hex of the id. */
public class DeviceIdHasher {
    public static String encode(String text) {
        return HashUtils.digestHex("SHA-1", text.getBytes(StandardCharsets.UTF_8));
    }
}
