/*
 * Retries the service binding from the connection-failed dialog: it closes the dialog, then binds
 * again with the shared app info and the same dialog manager as callback.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** The connection-failed dialog's first button: try the service app again. */
public class ConnectFailedFirstButtonListener implements View.OnClickListener {
    public final GameCenterDialogManager manager;
    public final Activity activity;
    public final AlertDialog dialog;

    public ConnectFailedFirstButtonListener(GameCenterDialogManager manager, Activity activity, AlertDialog dialog) {
        this.manager = manager;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // connect first drops any earlier binding, so repeated clicks don't stack bindings.
        SDKConnection.getInstance().connect(activity, MiCommplatform.appInfo, manager);
    }
}
