package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.CallModel;
import com.xiaomi.gamecenter.sdk.pay.PayResultListener;

/**
 * Stand-in for the platform's cashier screen. The caller waits under the screen's call key (the intent extra
 * {@link #EXTRA_CALL_KEY}, registered in {@link CallModel}); the screen answers it once and closes. No money can be
 * taken here: a payment that goes on past its checks ends unpaid.
 */
public class PayListActivity extends Activity {
    public static final String EXTRA_CALL_KEY = "callKey";
    public static final int UNPAID = -18003;

    /** Holds the screen for the pay-limit notice. */
    public static class PayLimitHandler {
        public final PayListActivity activity;

        public PayLimitHandler(PayListActivity activity) {
            this.activity = activity;
        }
    }

    public static String getCallKey(PayListActivity activity) {
        return activity.getIntent().getStringExtra(EXTRA_CALL_KEY);
    }

    public static void notifyResult(PayListActivity activity, int code, String msg) {
        Object listener = CallModel.remove(getCallKey(activity));
        if (listener instanceof PayResultListener) {
            ((PayResultListener) listener).onResult(code, msg);
        }
        activity.finish();
    }

    public static void notifySuccess(PayListActivity activity, String data) {
        notifyResult(activity, 0, data);
    }

    public static void onPayLimitConfirmed(PayListActivity activity) {
        notifyResult(activity, UNPAID, "");
    }

    public static void onRealNameVerified(PayListActivity activity) {
        notifyResult(activity, UNPAID, "");
    }
}
