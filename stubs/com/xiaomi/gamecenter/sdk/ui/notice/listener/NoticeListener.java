package com.xiaomi.gamecenter.sdk.ui.notice.listener;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;

/** Stand-in for the notice screens' listener. */
public interface NoticeListener {
    void onNoticeOpened(NoticeConfig config);

    void onNoticeDismissed(NoticeConfig config, boolean byUser);

    void onNoticeExposed(NoticeConfig config);

    void onNoticeShown(NoticeConfig config);

    void onNoticeCancelled(NoticeConfig config);

    void onNoticeConfirmed(NoticeConfig config);

    void onNoticeAction(NoticeConfig config, boolean positive);
}
