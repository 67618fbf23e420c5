/*
 * Records a page view: the new page becomes ReportData.pb, the page it replaces moves to
 * ReportData.lastPb, and the view goes to the data SDK on whatever thread runs the task.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

import java.util.List;

/** A page was shown: it becomes the current page of the event trace, and the view is sent. */
public class ViewDataTask implements Runnable {
    private final String eid;
    private final String eventId;
    private final String pageId;
    private final String exqi;
    private final String ref1;
    private final String position;
    private final String extra;
    private final List<ItemBean> items;

    public ViewDataTask(String eid, String eventId, String pageId, String exqi, String ref1, String position,
            String extra, List<ItemBean> items) {
        this.eid = eid;
        this.eventId = eventId;
        this.pageId = pageId;
        this.exqi = exqi;
        this.ref1 = ref1;
        this.position = position;
        this.extra = extra;
        this.items = items;
    }

    @Override
    public void run() {
        PageBean page = new PageBean(pageId, exqi, ref1, position, extra);
        // This must come before pb is replaced, or lastPb would be the new page and the report
        // would name the page as its own predecessor.
        ReportData.lastPb = ReportData.pb;
        ReportData.pb = page;
        // Each view also offers its page to ReportData.plb, which click and back tasks never do.
        ReportData.plb.offer(page);
        ReportData.eb = new EventBean(eventId, null, null, System.currentTimeMillis());
        DataSDK.report(eid, "view", page, ReportData.lastPb, ReportData.eb, items);
    }
}
