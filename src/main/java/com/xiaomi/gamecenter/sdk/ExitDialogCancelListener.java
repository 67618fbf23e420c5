package com.xiaomi.gamecenter.sdk;

import android.view.View;

/** The exit dialog's cancel button: the game goes on. */
public class ExitDialogCancelListener implements View.OnClickListener {
    public final ExitDialog dialog;

    public ExitDialogCancelListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        v.getRootView().setVisibility(View.GONE);
        dialog.platform.finishExit(MiCommplatform.EXIT_CANCELED);
    }
}
