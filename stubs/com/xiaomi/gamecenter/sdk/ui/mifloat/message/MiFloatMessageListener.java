package com.xiaomi.gamecenter.sdk.ui.mifloat.message;

/** Stand-in for the message service's listener: a new message, and its pages showing, resuming and pausing. */
public interface MiFloatMessageListener {
    void onShow();

    void onMessage(MiMsgEntity message);

    void onResume();

    void onPause();
}
