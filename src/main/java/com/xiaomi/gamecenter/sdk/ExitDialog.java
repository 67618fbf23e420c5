/*
 * Shows a modal dialog on the given activity, using a layout looked up by name through
 * ResourceUtils. Its two buttons are wired to ExitDialogOkListener and ExitDialogCancelListener,
 * which both receive this task. Touch is switched off on the platform singleton before the dialog
 * appears.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ExitDialog implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;
    public final Activity activity;

    public ExitDialog(MiCommplatform platform, Activity activity) {
        this.platform = platform;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 175, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Touch is disabled before the dialog is built, so it is already off while the dialog is
        // showing.
        MiCommplatform.getInstance().setTouch(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated with no parent, so the dialog window alone decides its size and
        // placement.
        View view = inflater.inflate(
                ResourceUtils.getLayoutId(activity, StringDecryptor.decrypt2(new byte[]{}, 146)), null);
        Button cancel = (Button) view.findViewById(
                ResourceUtils.getViewId(activity, XorCipher.decodeXor(new byte[]{}, 192)));
        Button ok =
                (Button) view.findViewById(ResourceUtils.getViewId(activity, StringDecryptor.decrypt2(new byte[]{}, 189)));
        AlertDialog dialog = builder.create();
        dialog.show();
        // The custom view goes onto the window only after show(), where it replaces the content
        // the builder created. The buttons were found in this same view, so their listeners act on
        // what the user sees.
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // With cancel and outside-touch dismissal both off, neither the back key nor a tap outside
        // closes the dialog. Only the two buttons can act on it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new ExitDialogOkListener(this));
        cancel.setOnClickListener(new ExitDialogCancelListener(this));
    }
}
