package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;

import app.toast.ViewUtils;

/** The hide tip's close button: the tip and its shade go, and the float stays. */
public class TipCloseClickListener implements View.OnClickListener {
    public final InflateMenuRunnable tip;
    public final View shade;

    public TipCloseClickListener(InflateMenuRunnable tip, View shade) {
        this.tip = tip;
        this.shade = shade;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.removeFromParent(MiFloatManager.getTipView(tip.manager));
        ViewUtils.removeFromParent(shade);
        MiFloatManager.mFloatView.restore();
    }
}
