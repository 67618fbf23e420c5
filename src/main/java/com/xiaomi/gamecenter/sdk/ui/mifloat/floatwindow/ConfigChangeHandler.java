/*
 * Keeps the MiFloatManager's shared screenSize and float layout in step with display changes.
 * onScreenSizeChanged sets screenSize.height from the screen height minus the dock height.
 * onWindowSizeChanged sets screenSize.width from the content view's measured width, falling back
 * to the screen width. onConfigurationChanged refreshes screen info; while the float is showing it
 * clears pending handler messages, stops the float's animation, posts a side-specific message and
 * updates the layout, and it relays out the guide if that is visible. Each method first offers the
 * call to PatchProxy and skips its body when that reports the call as supported.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.content.Context;
import android.content.res.Configuration;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ConfigChangeHandler implements ConfigListener {
    /**
     * Static, so it is shared by every instance and is read on each PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Owner whose screenSize, handler and guide this class reads and writes; it is passed to each
     * MiFloatManager static helper.
     */
    public final MiFloatManager manager;
    /**
     * Source of every ScreenUtils measurement; the Configuration passed to onConfigurationChanged
     * is never read.
     */
    public final Context context;

    public ConfigChangeHandler(MiFloatManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onScreenSizeChanged(int screenWidthDp) {
        // The int argument is boxed into the proxy's argument array and listed with its primitive
        // type; when isSupported is true nothing below runs.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(screenWidthDp)}, this, changeQuickRedirect, false, 1261, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 207));
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 2) + screenWidthDp);
        // The width is read here only for the log line; this method writes screenSize.height
        // alone.
        int screenWidth = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getScreenWidth(this.context);
        int screenHeight = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getScreenHeight(this.context);
        Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 223) + screenWidth + XorCipher.decodeXor(new byte[]{}, 112) + screenHeight);
        com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.hasNotch(this.context);
        com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.hasNavigationBar(this.context);
        int dockHeight = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getDockHeight(this.context);
        boolean isFloating = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.isFloatingWindow(this.context);
        // The dock height is only subtracted when the window is not floating.
        if (!isFloating) {
            // Example: a screen height of 2400 with a dock height of 120 gives 2280, while a
            // floating window keeps the full 2400.
            this.manager.screenSize.height = screenHeight - dockHeight;
        } else {
            this.manager.screenSize.height = screenHeight;
        }
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 6) + this.manager.screenSize);
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 102));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 1260, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }

        // Runs on every configuration change; the steps after it depend on the float or the guide
        // being visible.
        MiFloatManager.updateScreenInfo(this.manager, this.context);
        if (MiFloatManager.isFloatShowing(this.manager)) {
            // 1000 and 1012 are dropped and 1002 is posted, then 1003 and 1001 are dropped;
            // scheduleHide posts 1003 with a 3000 ms delay, so a change here cancels that pending
            // hide.
            MiFloatManager.getHandler(this.manager).removeMessages(1000);
            MiFloatManager.getHandler(this.manager).removeMessages(1012);
            MiFloatManager.getHandler(this.manager).sendEmptyMessage(1002);
            MiFloatManager.getHandler(this.manager).removeMessages(1003);
            MiFloatManager.getHandler(this.manager).removeMessages(1001);
            MiFloatManager.mFloatView.stopAnimation();
            // 1009 is posted for the left side and 1010 for the right; when both checks are false
            // neither is sent and only the layout is updated.
            if (MiFloatManager.mFloatView.isOnLeft()) {
                MiFloatManager.getHandler(this.manager).sendEmptyMessage(1009);
            } else if (MiFloatManager.mFloatView.isOnRightSide()) {
                MiFloatManager.getHandler(this.manager).sendEmptyMessage(1010);
            }
            MiFloatManager.updateFloatLayout(this.manager);
        }
        // Checked separately from the float, so the guide is relaid out even when the float is not
        // showing.
        if (MiFloatManager.isGuideShowing(this.manager)) {
            MiFloatManager.relayoutGuide(this.manager);
        }
    }

    @Override
    public void onWindowSizeChanged(int canvasWidthDp) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(canvasWidthDp)}, this, changeQuickRedirect, false, 1262, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }


        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 118));
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 128) + canvasWidthDp);
        // canvasWidthDp is only logged; the width stored below comes from the content view or this
        // screen width.
        int screenWidth = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getScreenWidth(this.context);
        int screenHeight = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getScreenHeight(this.context);
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 122) + screenWidth + XorCipher.decodeXor(new byte[]{}, 245) + screenHeight);
        boolean notch = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.hasNotch(this.context);
        boolean navigationBar = com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.hasNavigationBar(this.context);
        com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.updateStatusBarHeight(this.context);
        if (notch || navigationBar) {
            com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.getDockHeight(this.context);
        }
        com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils.updateDensity(this.context);
        if (MiFloatManager.getContentView(this.manager) != null) {
            Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 29) + MiFloatManager.getContentView(this.manager).getMeasuredHeight());
            Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 6) + MiFloatManager.getContentView(this.manager).getMeasuredWidth());
        }
        // A missing content view, or one not yet measured, gives 0 and falls back to the screen
        // width; for example, a measured width of 1080 stores 1080, while 0 stores getScreenWidth.
        int rootWidth = MiFloatManager.getContentView(this.manager) != null ? MiFloatManager.getContentView(this.manager).getMeasuredWidth() : 0;
        this.manager.screenSize.width  =  rootWidth > 0 ? rootWidth : screenWidth;
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 142) + this.manager.screenSize);
        Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 140));
    }
}
