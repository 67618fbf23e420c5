/*
 * Sends a click event, naming the widget and the button, to the data SDK on whatever thread runs
 * the task, with ReportData.lastPb as the page before.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.gamesdk.datasdk.bean.EventBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.ItemBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.PageBean;
import com.xiaomi.gamecenter.gamesdk.datasdk.datasdk.DataSDK;

import java.util.List;

/** A button was clicked, on the given page or else on the current one: the click is sent. */
public class ClickDataTask implements Runnable {
    private final String eid;
    private final String widgetId;
    private final String btnId;
    private final String pageId;
    private final String ref1;
    private final String position;
    private final String extra;
    private final List<ItemBean> items;

    public ClickDataTask(String eid, String widgetId, String btnId, String pageId, String ref1, String position,
            String extra, List<ItemBean> items) {
        this.eid = eid;
        this.widgetId = widgetId;
        this.btnId = btnId;
        this.pageId = pageId;
        this.ref1 = ref1;
        this.position = position;
        this.extra = extra;
        this.items = items;
    }

    @Override
    public void run() {
        // A null page id reuses ReportData.pb; otherwise a page is built with no exqi value, which
        // this task never takes.
        PageBean page = pageId == null ? ReportData.pb : new PageBean(pageId, null, ref1, position, extra);
        // A click event carries no event id, only the widget and button ids, and its time is read
        // when the task runs.
        ReportData.eb = new EventBean(null, widgetId, btnId, System.currentTimeMillis());
        DataSDK.report(eid, "click", page, ReportData.lastPb, ReportData.eb, items);
    }
}
