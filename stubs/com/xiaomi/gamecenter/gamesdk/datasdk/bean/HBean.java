package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the data SDK's event header: the device, the app and the user, sent with every event. */
public class HBean {
    private final JSONObject fields = new JSONObject();

    private void set(String name, Object value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setSdkType(int sdkType) {
        set("sdkType", sdkType);
    }

    public void setAndroid(String android) {
        set("android", android);
    }

    public void setOs(String os) {
        set("os", os);
    }

    public void setLang(String lang) {
        set("lang", lang);
    }

    public void setRegion(String region) {
        set("region", region);
    }

    public void setTimeZone(String timeZone) {
        set("timeZone", timeZone);
    }

    public void setImeiMd5(String imeiMd5) {
        set("imeiMd5", imeiMd5);
    }

    public void setImeiSha1(String imeiSha1) {
        set("imeiSha1", imeiSha1);
    }

    public void setImeiSha2(String imeiSha2) {
        set("imeiSha2", imeiSha2);
    }

    public void setUa(String ua) {
        set("ua", ua);
    }

    public void setOaid(String oaid) {
        set("oaid", oaid);
    }

    public void setDevAppId(String devAppId) {
        set("devAppId", devAppId);
    }

    public void setSdkJarVersion(String sdkJarVersion) {
        set("sdkJarVersion", sdkJarVersion);
    }

    public void setSdkServiceVersion(String sdkServiceVersion) {
        set("sdkServiceVersion", sdkServiceVersion);
    }

    public void setClientVersion(String clientVersion) {
        set("clientVersion", clientVersion);
    }

    public void setNetwork(String network) {
        set("network", network);
    }

    public void setFuid(String fuid) {
        set("fuid", fuid);
    }

    public void setLocalTime(long localTime) {
        set("localTime", localTime);
    }

    public synchronized JSONObject toJson() {
        try {
            return new JSONObject(fields.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
