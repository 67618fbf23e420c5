package com.xiaomi.gamecenter.sdk.entry;

/** The signed-in user's level and VIP state, once fetched. */
public class UserLevelAndVipInfo {
    public int level;
    public int vipLevel;
}
