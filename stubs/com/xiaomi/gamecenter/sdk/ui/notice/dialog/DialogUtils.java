package com.xiaomi.gamecenter.sdk.ui.notice.dialog;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;

/** Stand-in for the notice screens' helper: a notice's kind (0, 1, 2), -1 for none. */
public class DialogUtils {
    public static int getNoticeType(NoticeConfig config) {
        return config == null ? -1 : config.type;
    }
}
