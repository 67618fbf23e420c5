/*
 * A Runnable that, when run, builds and shows an AlertDialog on its stored activity with a title,
 * a message and a single positive button. The button's ExitConfirmClickListener reads the activity
 * back through this object.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ExitConfirmDialog implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Activity activity;
    public final MiCommplatform target;

    public ExitConfirmDialog(MiCommplatform target, Activity activity) {
        this.target = target;
        this.activity = activity;
    }

    /**
     * Because it creates and shows a dialog on the activity, run belongs on that activity's UI
     * thread.
     */
    public void run() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 216, new Class[0], Void.TYPE).isSupported) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(StringDecryptor.decrypt2(new byte[]{}, 171));
            builder.setMessage(StringDecryptor.decrypt2(new byte[]{}, 204));
            builder.setPositiveButton(XorCipher.decodeXor(new byte[]{}, 202), new ExitConfirmClickListener(this));
            builder.create().show();
        }
    }
}
