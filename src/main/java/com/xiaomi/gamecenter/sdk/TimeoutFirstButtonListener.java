package com.xiaomi.gamecenter.sdk;

import android.app.AlertDialog;
import android.view.View;

/** The connection-timeout dialog's first button: keep waiting for the service app. */
public class TimeoutFirstButtonListener implements View.OnClickListener {
    public final GameCenterDialogManager manager;
    public final AlertDialog dialog;

    public TimeoutFirstButtonListener(GameCenterDialogManager manager, AlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
