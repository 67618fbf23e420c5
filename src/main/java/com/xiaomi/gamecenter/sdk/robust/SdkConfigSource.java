package com.xiaomi.gamecenter.sdk.robust;

import java.util.HashMap;

/** What the patch loader asks of the SDK: the device and app facts sent with a patch query, the patch host, and a small store. */
public interface SdkConfigSource {
    HashMap<String, String> getInfoMap();

    String getChannel();

    String getHost();

    void savePref(String key, String value);

    String getPref(String key);

    void removePref(String key);

    String getSessionToken();
}
