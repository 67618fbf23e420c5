package com.xiaomi.gamecenter.sdk.ui.fault;

import android.app.Activity;

/** Stand-in for the platform's fault-notice screen. */
public class ViewFaultNoticeActivity extends Activity {
}
