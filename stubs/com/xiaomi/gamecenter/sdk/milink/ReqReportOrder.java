package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

/** Stand-in for the order report to the platform's server, which can't be reached: the report is dropped. */
public class ReqReportOrder {
    public static void report(Context context, MiReportOrder order, MiAppInfo appInfo) {
    }
}
