/*
 * Handles the button click of the dialog built by ExitConfirmDialog. It passes that dialog's
 * activity and a fixed action string to FloatContextUtils.handleAction, then dismisses the dialog.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatContextUtils;

import app.crypto.StringDecryptor;

public class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept only so the click can reach the activity the dialog was shown on.
     */
    public final ExitConfirmDialog confirmDialog;

    public ExitConfirmClickListener(ExitConfirmDialog confirmDialog) {
        this.confirmDialog = confirmDialog;
    }

    public void onClick(DialogInterface dialog, int which) {
        // When the patch reports the call as supported, neither handleAction nor dismiss runs
        // here.
        if (!PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false, 217, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE).isSupported) {
            FloatContextUtils.handleAction(  this.confirmDialog.activity, StringDecryptor.decrypt2(new byte[]{}, 101), "");
            dialog.dismiss();
        }
    }
}
