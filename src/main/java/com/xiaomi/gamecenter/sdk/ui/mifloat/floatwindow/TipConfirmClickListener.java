package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;
import android.widget.CheckBox;

import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatPrefs;

import app.toast.ViewUtils;

/** The hide tip's OK button: the tip goes and the user hides the float; a ticked box stops the tip asking again. */
public class TipConfirmClickListener implements View.OnClickListener {
    public final InflateMenuRunnable tip;
    public final View shade;
    public final CheckBox dontAskAgain;

    public TipConfirmClickListener(InflateMenuRunnable tip, View shade, CheckBox dontAskAgain) {
        this.tip = tip;
        this.shade = shade;
        this.dontAskAgain = dontAskAgain;
    }

    @Override
    public void onClick(View v) {
        ViewUtils.removeFromParent(MiFloatManager.getTipView(tip.manager));
        ViewUtils.removeFromParent(shade);
        if (dontAskAgain.isChecked()) {
            FloatPrefs.setHideTipEnabled(MiFloatManager.getContext(tip.manager), false);
        }
        MiFloatManager.hideFloat(tip.manager);
    }
}
