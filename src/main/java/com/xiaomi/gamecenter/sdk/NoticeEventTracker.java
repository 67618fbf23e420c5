/*
 * Turns notice dialog lifecycle callbacks into analytics events. Each callback builds a
 * OneTrackEventBean tagged with the notice id and sends it through DataCollectFactory.trackClick.
 * The opened, dismissed, confirmed and action callbacks also send a OneTrackNumBean whose number
 * encodes the callback and the notice type from DialogUtils.getNoticeType. Types 0, 1 and 2 map to
 * the 200s, 210s and 220s. The last digit marks the callback: 0 for opened, 1 for dismissed, 2 for
 * action.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeConfig;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.DialogUtils;
import com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener;
import com.xiaomi.gamecenter.sdk.utils.ReportData;

import app.crypto.StringDecryptor;

public class NoticeEventTracker implements NoticeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiCommplatform platform;

    public NoticeEventTracker(MiCommplatform miCommplatform) {
        this.platform = miCommplatform;
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeOpened(NoticeConfig noticeConfig) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig}, this, changeQuickRedirect, false, 205, new Class[]{NoticeConfig.class}, Void.TYPE).isSupported) {
            // The notice type is read once and drives both the event name and the counter below.
            int noticeType = DialogUtils.getNoticeType(noticeConfig);
            Logger.d(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[]{}, 82) + noticeConfig);
            ReportData.startEvent();
            // Type 0, 1 or 2 selects one of three event names; any other type leaves the name
            // null.
            String eventName = noticeType == 0 ? StringDecryptor.decrypt2(new byte[]{}, 252) : noticeType == 1 ? StringDecryptor.decrypt2(new byte[]{}, 163) : noticeType == 2 ? StringDecryptor.decrypt2(new byte[]{}, 151) : null;
            // Counter base by type: 0 → 200, 1 → 210, 2 → 220, anything else → -1. Unlike the
            // other callbacks, this number is sent without a type guard, so -1 can be reported.
            int num = noticeType == 0 ? 200 : noticeType == 1 ? 210 : noticeType == 2 ? 220 : -1;
            DataCollectFactory.getInstance().trackClick(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 20)).curpageId(noticeConfig.getId()).curpageEventName(eventName).build());
            DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(num).step(noticeConfig.getId()).build());
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeDismissed(NoticeConfig noticeConfig, boolean flag) {
        // The boolean is passed to PatchProxy boxed as a Byte (1 or 0), while the declared
        // parameter type stays Boolean.TYPE.
        if (!PatchProxy.proxy(new Object[]{noticeConfig, new Byte(flag ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 204, new Class[]{NoticeConfig.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // flag picks one of two page-name and event-name pairs; both variants carry the notice
            // id as the page id.
            OneTrackEventBean build = (flag ? new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 167)).curpageId(noticeConfig.getId()).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 238)) : new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 165)).curpageId(noticeConfig.getId()).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 254))).build();
            DataCollectFactory.getInstance().trackClick(build);
            int noticeType = DialogUtils.getNoticeType(noticeConfig);
            // The guard skips negative types only. Dismissal counters end in 1: type 0 → 201, 1 →
            // 211, 2 → 221. A type of 3 or more passes the guard and yields -1.
            if (noticeType > -1) {
                DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(noticeType == 0 ? 201 : noticeType == 2 ? 221 : noticeType == 1 ? 211 : -1).step(noticeConfig.getId()).build());
            }
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeExposed(NoticeConfig noticeConfig) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig}, this, changeQuickRedirect, false, 210, new Class[]{NoticeConfig.class}, Void.TYPE).isSupported) {
            // Exposure records only a page name and the notice id, with no event name and no
            // counter.
            DataCollectFactory.getInstance().trackClick(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 163)).curpageId(noticeConfig.getId()).build());
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeShown(NoticeConfig noticeConfig) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig}, this, changeQuickRedirect, false, 208, new Class[]{NoticeConfig.class}, Void.TYPE).isSupported) {
            // Like exposure, showing a notice records only a page name and the notice id.
            DataCollectFactory.getInstance().trackClick(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 221)).curpageId(noticeConfig.getId()).build());
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeCancelled(NoticeConfig noticeConfig) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig}, this, changeQuickRedirect, false, 209, new Class[]{NoticeConfig.class}, Void.TYPE).isSupported) {
            // Cancellation sends a single click event and no counter.
            DataCollectFactory.getInstance().trackClick(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 4)).curpageId(noticeConfig.getId()).build());
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeConfirmed(NoticeConfig noticeConfig) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig}, this, changeQuickRedirect, false, 206, new Class[]{NoticeConfig.class}, Void.TYPE).isSupported) {
            // The confirm click event carries both a page name and an event name.
            DataCollectFactory.getInstance().trackClick(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 160)).curpageId(noticeConfig.getId()).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 146)).build());
            // The type is read only to skip negative types; every other type reports the same
            // fixed counter 2020.
            if (DialogUtils.getNoticeType(noticeConfig) > -1) {
                DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(2020).step(noticeConfig.getId()).build());
            }
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.listener.NoticeListener
    public void onNoticeAction(NoticeConfig noticeConfig, boolean flag) {
        if (!PatchProxy.proxy(new Object[]{noticeConfig, new Byte(flag ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 207, new Class[]{NoticeConfig.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            // As in onNoticeDismissed, flag chooses between two name pairs.
            OneTrackEventBean.Builder builder = flag ? new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 129)).curpageId(noticeConfig.getId()).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 218)) : new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 23)).curpageId(noticeConfig.getId()).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 32));
            DataCollectFactory.getInstance().trackClick(builder.build());
            int noticeType = DialogUtils.getNoticeType(noticeConfig);
            // Action counters end in 2: type 0 → 202, 1 → 212, 2 → 222. The guard behaves as in
            // onNoticeDismissed, so a type above 2 sends -1.
            if (noticeType > -1) {
                DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(noticeType == 0 ? 202 : noticeType == 2 ? 222 : noticeType == 1 ? 212 : -1).step(noticeConfig.getId()).build());
            }
        }
    }
}
