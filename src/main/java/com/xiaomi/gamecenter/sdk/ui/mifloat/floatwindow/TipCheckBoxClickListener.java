package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;

/** The hide tip's "don't ask again" box: its state is read when the tip is confirmed. */
public class TipCheckBoxClickListener implements View.OnClickListener {
    public final InflateMenuRunnable tip;

    public TipCheckBoxClickListener(InflateMenuRunnable tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
    }
}
