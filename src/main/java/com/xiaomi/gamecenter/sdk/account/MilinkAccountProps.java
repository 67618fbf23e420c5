package com.xiaomi.gamecenter.sdk.account;

/** The account's properties from the platform's long connection. */
public class MilinkAccountProps {
    public String nickname;
    public String avatarUrl;
}
