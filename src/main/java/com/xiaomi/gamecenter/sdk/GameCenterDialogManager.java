/*
 * Singleton that receives the service connection callbacks. On connect, it tells the service
 * whether to disable the anti and heartbeat features, choosing the calls by the service version
 * code. On a timeout or a failure, it shows blocking dialogs over the activity held by MiAntiSDK.
 * setContext must be called before a connection arrives, because applyAntiSettings reads mContext.
 * The timeout dialog is built once and kept in mDialog, so onTimeout and onTimeoutCanceled show
 * and hide the same window. Each connection failure builds a new dialog.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.xiaomi.gamecenter.sdk.anti.MiAntiConstants;
import com.xiaomi.gamecenter.sdk.anti.core.reporter.HeartBeatTimeReporter;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

/**
 * Handles the game center service connection callbacks and shows the
 * timeout and connection-failure dialogs.
 */
public class GameCenterDialogManager implements SDKConnection.Callback {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GameCenterDialogManager sInstance = new GameCenterDialogManager();

    /**
     * Timeout dialog, created on the first showTimeoutDialog that finds an activity and reused
     * after that. Nothing in this class sets it back to null.
     */
    private AlertDialog mDialog;
    /**
     * Application context, so the long-lived singleton holds no Activity reference. It stays null
     * until setContext is called.
     */
    private Context mContext;

    public static GameCenterDialogManager getInstance() {
        return sInstance;
    }

    private GameCenterDialogManager() {

    }

    public void setContext(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 292, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument throws NullPointerException here.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public void connected(IGameCenterSDK connectionProxy) {
        if (PatchProxy.proxy(new Object[]{connectionProxy}, this, changeQuickRedirect, false, 293, new Class[]{IGameCenterSDK.class}, Void.TYPE).isSupported) {
            return;
        }
        applyAntiSettings(connectionProxy);
    }

    /**
     * Calls by version: above 6010100, disableAnti always gets the negation of MiAntiConstants.c,
     * and from 7000500 disableHeartBeatReport gets it too. At 6010100 or below, the service is
     * told only when c is true (disableAnti with false); otherwise only the local
     * HeartBeatTimeReporter.h flag is cleared. For example, version 7000600 with c false calls
     * disableAnti(pkg, true), clears h, then calls disableHeartBeatReport(pkg, true).
     */
    public void applyAntiSettings(IGameCenterSDK connectionProxy) {
        if (PatchProxy.proxy(new Object[]{connectionProxy}, this, changeQuickRedirect, false, 297, new Class[]{IGameCenterSDK.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (connectionProxy == null) {
                return;
            }
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 229) + MiAntiConstants.c);
            // The version code is cached in a static field. A value of 0 or less means it has not
            // been read yet, so it is fetched from the target package only once.
            if (com.xiaomi.gamecenter.sdk.entry.MiAppInfo.sServiceVerCode <= 0L) {
                com.xiaomi.gamecenter.sdk.entry.MiAppInfo.sServiceVerCode = AppInfoHelper.getTargetPackageVersionCode(mContext);
            }
            // If setContext has not been called, this throws NullPointerException, which the
            // RemoteException catch below does not handle.
            String packageName = mContext.getPackageName();

            if (com.xiaomi.gamecenter.sdk.entry.MiAppInfo.sServiceVerCode > 6010100L) {
                connectionProxy.disableAnti(packageName, !MiAntiConstants.c);
                if (com.xiaomi.gamecenter.sdk.entry.MiAppInfo.sServiceVerCode >= 7000500L) {
                    if (!MiAntiConstants.c) {
                        HeartBeatTimeReporter.h = false;
                    }
                    connectionProxy.disableHeartBeatReport(packageName, !MiAntiConstants.c);
                }
            } else {
                if (MiAntiConstants.c) {
                    connectionProxy.disableAnti(packageName, false);
                    if (com.xiaomi.gamecenter.sdk.entry.MiAppInfo.sServiceVerCode >= 7000500L) {
                        connectionProxy.disableHeartBeatReport(packageName, false);
                    }
                } else {
                    HeartBeatTimeReporter.h = false;
                }
            }
        } catch (RemoteException e) {
            // Only binder failures are caught and logged. Calls that succeeded before the failure
            // stay in effect on the service side.
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 190));
        }
    }

    @Override
    public void onTimeout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 294, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showTimeoutDialog();
    }

    @Override
    public void onTimeoutCanceled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 295, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dismissTimeoutDialog();
    }

    @Override
    public void onConnectFailed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 296, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showConnectFailedDialog();
    }

    private void showTimeoutDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Touch is turned off before any other step, even on the path that returns without showing
        // a dialog.
        MiCommplatform.getInstance().setTouch(false);
        if (mDialog == null) {
            Logger.e(XorCipher.decodeXor(new byte[]{}, 97));
            // With no current activity there is nothing to attach the dialog to. mDialog stays
            // null, so a later timeout tries again.
            if (com.xiaomi.gamecenter.sdk.anti.MiAntiSDK.getActivity() == null) {
                return;
            }
            final Activity activity = com.xiaomi.gamecenter.sdk.anti.MiAntiSDK.getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, StringDecryptor.decrypt2(new byte[]{}, 214)), null);
            final Button mNoticeBtn1 = view.findViewById(ResourceUtils.getViewId(activity, XorCipher.decodeXor(new byte[]{}, 9)));
            final Button mNoticeBtn2 = view.findViewById(ResourceUtils.getViewId(activity, XorCipher.decodeXor(new byte[]{}, 228)));
            final Button mNoticeBtn3 = view.findViewById(ResourceUtils.getViewId(activity, XorCipher.decodeXor(new byte[]{}, 194)));

            mDialog = builder.create();
            mDialog.show();
            // The custom layout is set on the window after show(), because AlertDialog installs
            // its own content when first shown and would replace a view set earlier.
            mDialog.getWindow().setContentView(view);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            // The dialog cannot be cancelled with back or an outside tap. Only its buttons or
            // dismissTimeoutDialog close it.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);

            mNoticeBtn1.setOnClickListener(new TimeoutFirstButtonListener(this, mDialog));

            mNoticeBtn2.setOnClickListener(new TimeoutSecondButtonListener(this, mDialog));

            mNoticeBtn3.setOnClickListener(new HelpLinkClickListener(this, activity));

        } else {
            // Reuse path: the existing dialog, with the listeners already bound to it, is shown
            // again only if it is hidden, so repeated timeouts never stack dialogs.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    public void dismissTimeoutDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 299, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing when no timeout dialog was built or it is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showConnectFailedDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 300, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (com.xiaomi.gamecenter.sdk.anti.MiAntiSDK.getActivity() == null) {
            return;
        }
        final Activity activity = com.xiaomi.gamecenter.sdk.anti.MiAntiSDK.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, StringDecryptor.decrypt2(new byte[]{}, 206)), null);
        final Button btn1 = view.findViewById(ResourceUtils.getViewId(activity, XorCipher.decodeXor(new byte[]{}, 49)));
        final Button btn2 = view.findViewById(ResourceUtils.getViewId(activity, StringDecryptor.decrypt2(new byte[]{}, 209)));

        // This dialog is a local and is not stored in mDialog, so dismissTimeoutDialog has no
        // effect on it.
        AlertDialog d = builder.create();
        d.show();
        d.getWindow().setContentView(view);
        d.getWindow().setGravity(Gravity.CENTER);
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // The first button receives this dialog as well as the activity. The second button opens
        // the help page through ContactServiceClickListener.
        btn1.setOnClickListener(new ConnectFailedFirstButtonListener(this, activity, d));

        btn2.setOnClickListener(new ContactServiceClickListener(this, activity));

    }

}
