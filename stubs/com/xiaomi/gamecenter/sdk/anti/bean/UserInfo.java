package com.xiaomi.gamecenter.sdk.anti.bean;

/** Stand-in for the anti-addiction SDK's user: ids, the verification data and whether the user is an adult. */
public class UserInfo {
    public final String uid;
    public final String openId;
    public final String token;
    private String data;
    private boolean adult;

    public UserInfo(String uid, String openId, String token) {
        this.uid = uid;
        this.openId = openId;
        this.token = token;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isAdult() {
        return adult;
    }
}
