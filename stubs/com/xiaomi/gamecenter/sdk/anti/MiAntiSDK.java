package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;

/**
 * Stand-in for the anti-addiction SDK: it keeps the game's current activity and the verified user it is given; its
 * play-time watch isn't here. It never marks anyone as verified by itself.
 */
public class MiAntiSDK {
    private static Activity activity;
    private static UserInfo userInfo;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity current) {
        activity = current;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void start(String packageName) {
    }
}
