package com.xiaomi.gamecenter.sdk;

import android.view.View;

/** The exit dialog's confirm button: the game may close. */
public class ExitDialogOkListener implements View.OnClickListener {
    public final ExitDialog dialog;

    public ExitDialogOkListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.getRootView().setVisibility(View.GONE);
        dialog.platform.finishExit(MiCommplatform.EXIT_CONFIRMED);
    }
}
