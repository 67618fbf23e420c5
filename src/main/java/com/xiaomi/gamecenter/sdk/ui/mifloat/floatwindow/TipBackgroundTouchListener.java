package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.MotionEvent;
import android.view.View;

/** The shade behind the hide tip: it keeps touches from the game while the tip asks. */
public class TipBackgroundTouchListener implements View.OnTouchListener {
    public final InflateMenuRunnable tip;

    public TipBackgroundTouchListener(InflateMenuRunnable tip) {
        this.tip = tip;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
