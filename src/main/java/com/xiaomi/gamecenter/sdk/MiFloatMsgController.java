/*
 * Receives float-window message events and drives the marquee, the red point, the float menu and
 * the float window. A paused flag is shared across the callbacks. onPause sets it, onResume clears
 * it, and onMessage reads it to decide whether a marquee may be shown. onShow only posts a
 * ToastTask, which reads this controller's context on the main handler.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.MiFloatManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiFloatMessageListener;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgEntity;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatContextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class MiFloatMsgController implements MiFloatMessageListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;
    public final Context context;
    /**
     * This flag is false after construction and after onResume, and true after onPause. Only
     * onMessage reads it.
     */
    private boolean paused;

    public MiFloatMsgController(MiCommplatform platform, Context context) {
        this.platform = platform;
        this.context = context;
        paused = false;
    }

    @Override
    public void onShow() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 183, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.d(MiCommplatform.TAG,
                XorCipher.decodeXor(new byte[]{}, 31));
        // The toast is posted to the main handler rather than shown here, and ToastTask reads this
        // controller's context when it runs.
        MiCommplatform.MainHandler.post(new ToastTask(this));
    }

    @Override
    public void onMessage(MiMsgEntity message) {
        if (PatchProxy.proxy(
                new Object[] {message}, this, changeQuickRedirect, false, 184, new Class[] {MiMsgEntity.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.d(MiCommplatform.TAG,
                StringDecryptor.decrypt2(new byte[]{}, 53) + message);
        if (message == null) {
            return;
        }
        try {
            // The marquee is only shown while not paused
            if (message.getMarqueeMsg() != null && !paused) {
                MiMsgManager.getInstance().clear();
                MiMsgManager.getInstance().showMarquee(message.getMarqueeMsg());
            }
            // The red point is set on every message to match its flag. A message whose flag is
            // false hides a red point shown earlier.
            if (message.isMifloatPoint()) {
                MiFloatManager.getInstance().showRedPoint();
            } else {
                MiFloatManager.getInstance().hideRedPoint();
            }
            // FloatMenu gets every non-null message, even while paused, so the menu stays current
            // when the marquee is suppressed.
            FloatMenu.getInstance().updateMessage(message);
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG,
                    XorCipher.decodeXor(new byte[]{}, 79)
                            + Logger.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 185, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.d(MiCommplatform.TAG,
                XorCipher.decodeXor(new byte[]{}, 163));
        try {
            // The flag is cleared before the UI calls, so marquees resume for later messages even
            // if showFloat or the refresh throws.
            paused = false;
            MiFloatManager.getInstance().showFloat();
            FloatContextUtils.refresh(MiCommplatform.sApplication);
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 186, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        Logger.d(MiCommplatform.TAG,
                XorCipher.decodeXor(new byte[]{}, 211));
        try {
            // The flag is set before the UI calls, so later messages skip the marquee even if
            // stopMarquee or hideFloat throws.
            paused = true;
            MiFloatManager.getInstance().stopMarquee();
            MiFloatManager.getInstance().hideFloat();
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
        }
    }
}
