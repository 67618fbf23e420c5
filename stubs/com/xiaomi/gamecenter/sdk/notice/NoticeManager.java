package com.xiaomi.gamecenter.sdk.notice;

import android.content.Context;

/** Stand-in for the notice module: its server can't be reached, so every notice request ends without data. */
public class NoticeManager {
    private static final NoticeManager INSTANCE = new NoticeManager();

    public static NoticeManager getInstance() {
        return INSTANCE;
    }

    public void requestNotice(Context context, RequestListener listener) {
        listener.onRequestStart();
        listener.onRequestFailed("no data");
    }
}
