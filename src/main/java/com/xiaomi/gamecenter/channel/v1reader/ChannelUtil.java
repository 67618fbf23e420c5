package com.xiaomi.gamecenter.channel.v1reader;

import android.content.Context;

import app.channel.ChannelHelper;

/** Reads the channel that the APK was stamped with, through the app's channel reader. */
public class ChannelUtil {
    public static String readChannelId(Context context) {
        return ChannelHelper.getShared().readChannel(context);
    }
}
