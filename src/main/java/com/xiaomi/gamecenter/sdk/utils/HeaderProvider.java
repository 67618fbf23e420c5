package com.xiaomi.gamecenter.sdk.utils;

/** Run by the data SDK before each event: the header gets the time, network and user of now. */
public class HeaderProvider implements Runnable {
    @Override
    public void run() {
        ReportData.access$100();
    }
}
