package com.xiaomi.gamecenter.sdk.ui.mifloat.message;

/**
 * Stand-in for the platform's message service, whose server pushes the float's messages. There is no server here:
 * a message reaches the listener only when handed to {@link #dispatch}.
 */
public class SDKMessageManager {
    private static final SDKMessageManager INSTANCE = new SDKMessageManager();
    private volatile MiFloatMessageListener listener;

    public static SDKMessageManager getInstance() {
        return INSTANCE;
    }

    public void setListener(MiFloatMessageListener listener) {
        this.listener = listener;
    }

    /** A message from the server. */
    public void dispatch(MiMsgEntity message) {
        MiFloatMessageListener l = listener;
        if (l != null) {
            l.onMessage(message);
        }
    }

    public void release() {
        listener = null;
    }
}
