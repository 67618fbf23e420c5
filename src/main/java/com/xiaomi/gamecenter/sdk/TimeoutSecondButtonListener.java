package com.xiaomi.gamecenter.sdk;

import android.app.AlertDialog;
import android.view.View;

/** The connection-timeout dialog's second button: stop waiting; the SDK goes on without the service app. */
public class TimeoutSecondButtonListener implements View.OnClickListener {
    public final GameCenterDialogManager manager;
    public final AlertDialog dialog;

    public TimeoutSecondButtonListener(GameCenterDialogManager manager, AlertDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SDKConnection.getInstance().disconnect();
    }
}
