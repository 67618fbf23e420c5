package com.xiaomi.gamecenter.sdk.verifyid;

/** Stand-in for the pay-limit notice shown to minors; only its buttons' listener is used. */
public class PayLimitNoticeDialog {
    public interface OnActionListener {
        void onCancel();

        void onConfirm();
    }
}
