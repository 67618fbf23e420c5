/*
 * Click handler for a dialog's decline button. It stores false under a boolean preference,
 * unregisters the manager's sensor listener, dismisses the dialog and then notifies the optional
 * callback. SensorEnableClickListener, the counterpart, stores true and registers the listener.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

public class NotNowClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final Dialog dialog;
    public final MiFloatManager.DismissCallback callback;

    public NotNowClickListener(MiFloatManager manager, Dialog dialog, MiFloatManager.DismissCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1251, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences.Editor prefs = MiFloatManager.getContext(this.manager).getSharedPreferences(XorCipher.decodeXor(new byte[]{}, 244), 0).edit();
        prefs.putBoolean(XorCipher.decodeXor(new byte[]{}, 44), false);
        // apply writes to disk in the background, so the click does not wait on storage.
        prefs.apply();
        MiFloatManager.getSensorManager(this.manager).unregisterListener(MiFloatManager.getSensorListener(this.manager));
        this.dialog.dismiss();
        // The callback may be null; the dialog is dismissed either way.
        if (this.callback != null) {
            this.callback.onDismissed();
        }
    }
}
