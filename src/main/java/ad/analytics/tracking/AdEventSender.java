/*
 * Reports a plain analytics event without blocking the caller. reportEvent queues work on
 * ThreadPools.workerExecutor; on the worker thread, buildAction makes an AdAction from the
 * tracking id, the event and the extra string, with no AdMetrics, and trackAction sends it.
 */
package ad.analytics.tracking;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import ad.support.ThreadPools;

/**
 * 广告事件数据上报工具类
 */
public class AdEventSender extends BaseAdTracker {

    public AdEventSender(Context context, String trackingId) {
        super(context, trackingId);
    }

    /**
     * 基础方法，自定义方法上报事件
     *
     * @param event 事件
     * @param extra 扩展字段
     */
    public void reportEvent(final AdEvent event, final String extra) {
        // The caller returns at once, and any exception thrown while building or sending stays on
        // the worker thread.
        ThreadPools.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 构建adAction
                AdAction adAction = buildAction(trackingId, event, null, extra);
                // 上报事件
                trackAction(adAction);
            }
        });
    }


}
