/*
 * Records numeric event 10000 with DataCollectFactory, then sends the order through
 * ReqReportOrder.report using the application and the platform's appInfo.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.milink.ReqReportOrder;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;

import app.crypto.StringDecryptor;

public class ReportOrderTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;
    public final MiReportOrder order;

    public ReportOrderTask(MiCommplatform platform, MiReportOrder order) {
        this.platform = platform;
        this.order = order;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 193, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Both steps share one try. If tracking throws, the order is not reported, and any
        // Throwable from either step is dropped without logging.
        try {
            DataCollectFactory.getInstance()
                    .trackNum(
                            new OneTrackNumBean.Builder()
                                    .num(10000)
                                    .eventType(StringDecryptor.decrypt2(new byte[]{}, 165))
                                    .build());
            ReqReportOrder.report(MiCommplatform.sApplication, order, MiCommplatform.appInfo);
        } catch (Throwable e) {
        }
    }
}
