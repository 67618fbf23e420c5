package com.xiaomi.gamecenter.sdk.ui.mifloat.message;

/** Stand-in for the platform's float message: a marquee text, and whether the float shows its red point. */
public class MiMsgEntity {
    private final String marqueeMsg;
    private final boolean mifloatPoint;

    public MiMsgEntity(String marqueeMsg, boolean mifloatPoint) {
        this.marqueeMsg = marqueeMsg;
        this.mifloatPoint = mifloatPoint;
    }

    public String getMarqueeMsg() {
        return marqueeMsg;
    }

    public boolean isMifloatPoint() {
        return mifloatPoint;
    }

    @Override
    public String toString() {
        return "MiMsgEntity{" + marqueeMsg + ", point=" + mifloatPoint + "}";
    }
}
