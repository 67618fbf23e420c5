package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

/** An anti-addiction event at the given time, on the current page: it is sent. */
public class AntiDataTask implements Runnable {
    private final long eventTime;
    private final String eventId;
    private final String eid;

    public AntiDataTask(long eventTime, String eventId, String eid) {
        this.eventTime = eventTime;
        this.eventId = eventId;
        this.eid = eid;
    }

    @Override
    public void run() {
        ReportData.eb = new EventBean(eventId, null, null, eventTime);
        DataSDK.report(eid, "anti", ReportData.pb, ReportData.lastPb, ReportData.eb, null);
    }
}
