package com.xiaomi.gamecenter.sdk.verifyid;

import org.json.JSONObject;

/** Stand-in for the real-name server's answer: its code, whether the user is an adult, and its data. */
public class MessageVerifyId {
    private final JSONObject json;

    public MessageVerifyId(JSONObject json) {
        this.json = json;
    }

    public int getCode() {
        return json.optInt("code");
    }

    public boolean isAdult() {
        return json.optBoolean("adult");
    }

    public String getData() {
        return json.optString("data");
    }
}
