/*
 * Sends page-view events for the float, all under one page name, with an event name for each
 * report.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.report;

import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;

/** The float's page views, to the SDK's data collection. */
public class MiFloatDataReport {
    private static final String PAGE = "mifloat";

    public static void reportFloatShow() {
        report("float_show");
    }

    public static void reportMenuShow() {
        report("menu_show");
    }

    /**
     * Both public reports end here, so they share the page name set above.
     */
    private static void report(String event) {
        DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(PAGE).curpageEventName(event).build());
    }
}
