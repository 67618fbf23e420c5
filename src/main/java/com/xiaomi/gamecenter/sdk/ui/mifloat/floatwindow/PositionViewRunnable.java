/*
 * Places the float menu next to the floating view and shows it, with its mask, on the manager's
 * root layout. The handler messages are reset first. The view's state and layout are then
 * refreshed before its position and width are read. The left and top margins come from those
 * values together with the menu size and the manager's screen size. Finally the menu is marked as
 * showing and a menu-show report is sent; any exception thrown along the way is printed and not
 * rethrown.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.ui.mifloat.report.MiFloatDataReport;

import app.crypto.StringDecryptor;
import app.toast.ViewUtils;

public class PositionViewRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public final MiFloatView floatView;

    public final View menuView;

    public PositionViewRunnable(MiFloatManager miFloatManager, MiFloatView miFloatView, View view) {
        this.manager = miFloatManager;
        this.floatView = miFloatView;
        this.menuView = view;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Messages 1000, 1012 and 1001 are cleared, and then a fresh 1000 is sent, so exactly
            // one 1000 is queued from this point.
            MiFloatManager.getHandler(this.manager).removeMessages(1000);
            MiFloatManager.getHandler(this.manager).removeMessages(1012);
            MiFloatManager.getHandler(this.manager).removeMessages(1001);
            MiFloatManager.getHandler(this.manager).sendEmptyMessage(1000);
            int f = FloatMenu.getInstance().getMenuWidth();
            int e = FloatMenu.getInstance().getMenuHeight();
            // refreshState and updateLayout are called before the coordinate reads below, so those
            // reads come after the refresh.
            this.floatView.refreshState();
            this.floatView.updateLayout();
            int a = this.floatView.getFloatX();
            int b = this.floatView.getFloatY();
            int c = this.floatView.getFloatWidth();
            this.floatView.getFloatHeight();
            int i = this.manager.screenSize.width;
            int i2 = this.manager.screenSize.height;
            // place the menu against the right edge when the float view sits on the right half
            if (a + (c / 2) >= i / 2 || this.floatView.isOnRightSide()) {
                // Worked example: a screen 1080 wide, a view 120 wide and a menu 600 wide give a
                // left margin of 1080-120-600 = 360, so the menu's right edge sits 120 px from the
                // screen's right edge. When this branch is not taken, c stays equal to the view
                // width and becomes the left margin.
                c = i - c - f;
            }
            // When the menu would reach or pass the bottom, it is moved up to sit flush with it.
            // For example, a height of 1920, a view y of 1500 and a menu height of 600 give 2100 ≥
            // 1920, so the top becomes 1320. Otherwise the top equals the view's y.
            if (i2 <= b + e) {
                b = i2 - e;
            }
            // The menu is detached first because addView rejects a view that already has a parent.
            ViewUtils.removeFromParent(this.menuView);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(f, e);
            layoutParams.leftMargin = c;
            layoutParams.topMargin = b;
            Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 186) + c + StringDecryptor.decrypt2(new byte[]{}, 138) + b);
            // The mask is added before the menu, so the menu is drawn and touched above it.
            MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getMenuMask(this.manager));
            MiFloatManager.getRootLayout(this.manager).addView(this.menuView, layoutParams);
            MiFloatManager.setMenuShowing(this.manager, true);
            // This refreshes the manager's static float view, which is a separate reference from
            // the floatView passed to this runnable.
            MiFloatManager.mFloatView.refreshState();
            MiFloatDataReport.reportMenuShow();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
