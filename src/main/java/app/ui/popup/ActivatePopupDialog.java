/*
 * Shows an install-activation prompt as a modal Dialog on the current top activity. show builds
 * the styled view and links its buttons to the PopupListener. It also schedules dismiss after the
 * entry's exposure time and reports onShown and onDismissed from the dialog's own show and dismiss
 * listeners. adjustDialogWidth sizes the window before it appears, and dismiss, called directly or
 * through dismissIf, closes the dialog held in dialog2.
 */
package app.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.install.cache.AdInstallEntry;
import ad.support.DeviceInfo;
import ad.support.ActivityUtils;
import ad.support.AppContext;
import ad.support.IdResolver;
import ad.lifecycle.ActivityCallback;
import ad.lifecycle.ActivityTracker;
import ad.lifecycle.ComponentRegistry;

public class ActivatePopupDialog implements PopupView, ActivityCallback {

    /**
     * Set by each show; cleared by dismiss only when the dialog is still showing.
     */
    public Dialog dialog2;

    /**
     * Each instance registers with the ComponentRegistry singleton when constructed, so
     * ActivityCallback calls such as dismissIf reach it.
     */
    public ActivatePopupDialog() {
        // 监听Activity的变化
        ComponentRegistry.getInstance().register(this);
    }


    @Override
    public void show(AdInstallEntry entry, final PopupListener listener) {
        // A null entry, or no live top activity, returns early without calling the listener.
        if (entry == null) return;
        Activity toTopActivity = ActivityTracker.getInstance().getTopActivity();
        if (toTopActivity == null || !ActivityUtils.isActivityAlive(toTopActivity)) {
            return;
        }
        final ActivatePopupStyleViewA popupStyleViewA = ActivatePopupStyleViewA.create(toTopActivity);
        popupStyleViewA.setTitle(buildTitle(entry));
        popupStyleViewA.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });
        popupStyleViewA.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClick(v);
                }
            }
        });

        // 展示时间到后自动关闭
        popupStyleViewA.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs dismiss on this object after the delay, so it closes whatever dialog2 holds
                // at that moment, and does nothing if that dialog is no longer showing.
                dismiss();
            }
        }, entry.getPopExposedMillis());

        // The theme id comes from IdResolver.findTypeFour, using the name returned by
        // StringDecryptor.decrypt2.
        dialog2 = new Dialog(toTopActivity, IdResolver.findTypeFour(StringDecryptor.decrypt2(new byte[]{}, 190)));
        dialog2.setContentView(popupStyleViewA);
        dialog2.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShown();
                }
            }
        });
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        // Width is set on the window attributes before show, so the dialog opens at that size.
        adjustDialogWidth(dialog2);
        dialog2.setCanceledOnTouchOutside(false); // 点击外部不取消弹窗
        // With both cancel paths off, touches outside and the back key leave the dialog open; it
        // closes when dismiss is called.
        dialog2.setCancelable(false); // 防止返回键取消dialog
        dialog2.show();
    }

    // 修改dialog的宽度
    public final void adjustDialogWidth(Dialog dialog) {
        Window win = dialog.getWindow();
        // Returns without changes when the dialog has no window or no attributes.
        if (win == null) return;
        WindowManager.LayoutParams lp = win.getAttributes();
        if (lp == null) return;

        // For a 1080 px screen where dpToPx gives 36 for 12 dp, the width is 1080 − 72 = 1008 px;
        // the height wraps the content.
        int marginValue = DeviceInfo.getScreenWidth(AppContext.getApplication()) - DeviceInfo.dpToPx(AppContext.getApplication(), 12.0F) * 2;
        // 宽度为屏幕宽度减去两侧各12dp的边距
        lp.width = marginValue;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);
    }


    @Override
    public void dismissIf(boolean condition) {
        if (condition) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // 清除view
        if (dialog2 != null && dialog2.isShowing()) {
            // A dialog that is not showing is left alone, and dialog2 keeps its reference.
            dialog2.dismiss();
            dialog2 = null;
        }
    }


    public final String buildTitle(AdInstallEntry entry) {
        // A null or empty brand becomes "", so the title never contains the text "null".
        final String brand = TextUtils.isEmpty(entry.getBrand()) ? "" : entry.getBrand();
        return new StringBuilder(StringDecryptor.decrypt2(new byte[]{}, 53))
                .append(StringDecryptor.decrypt2(new byte[]{}, 98))
                .append(brand)
                .append(StringDecryptor.decrypt2(new byte[]{}, 102))
                .append(XorCipher.decodeXor(new byte[]{}, 243)).toString();
    }


}
