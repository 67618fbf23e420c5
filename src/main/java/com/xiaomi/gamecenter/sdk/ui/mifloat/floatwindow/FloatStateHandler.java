/*
 * Carries out the float view's state changes for a MiFloatManager: showing it, saving a dragged
 * position, expanding it from a hidden edge, toggling the menu on tap, acting on a permission
 * result and scheduling an automatic hide. The methods share the manager's handler and the static
 * mFloatView and coordinate through message codes. scheduleHide posts 1003 after 3000 ms, and show
 * and toggleFloat remove it, so showing the float or tapping it cancels a pending hide. Each
 * method returns early when PatchProxy reports the call as supported.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.MiFloatPosition;

import app.crypto.XorCipher;

public class FloatStateHandler implements FloatStateListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public FloatStateHandler(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1253, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // An open menu is closed before the float state is reset; a null menu view counts as not
        // shown.
        if (MiFloatManager.getMenuView(manager) != null && MiFloatManager.getMenuView(manager).isShown()) {
            manager.hideMenu();
        }
        MiFloatManager.resetFloatState(manager);
        MiFloatManager.updateFloatLayout(manager);
        MiFloatManager.mFloatView.setVisibility(0);
        // The pending 1003 and 1001 messages are removed after the view becomes visible, so a hide
        // queued earlier by scheduleHide does not reach the newly shown float.
        MiFloatManager.getHandler(manager).removeMessages(1003);
        MiFloatManager.getHandler(manager).removeMessages(1001);
        MiFloatManager.mFloatView.stopAnimation();
    }

    @Override
    public void updatePosition(int x, int y) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(x), Integer.valueOf(y)}, this, changeQuickRedirect, false, 1257, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 226) + x + XorCipher.decodeXor(new byte[]{}, 30) + y);
        MiFloatPosition position = new MiFloatPosition();
        position.setX(x);
        position.setY(y);
        // The position is only persisted; the view itself is not moved here.
        com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatPrefs.savePosition(MiFloatManager.getContext(manager), position);
    }

    @Override
    public void expandFromEdge() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1254, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 1001 is removed on every call, even when the status is neither hidden state and nothing
        // expands.
        MiFloatManager.getHandler(manager).removeMessages(1001);
        if (MiFloatManager.mFloatView.status == MiFloatView.STATUS.LEFT_HIDE) {
            MiFloatManager.mFloatView.stopAnimation();
            MiFloatManager.mFloatView.expandFromLeft();
        } else if (MiFloatManager.mFloatView.status == MiFloatView.STATUS.RIGHT_HIDE) {
            MiFloatManager.mFloatView.stopAnimation();
            MiFloatManager.mFloatView.expandFromRight();
        }
    }

    @Override
    public void toggleFloat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1255, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MiFloatManager.onFloatTouched(manager);
        // NORMAL and DISABLE both toggle the menu: it is hidden when shown and shown otherwise,
        // including when no menu view exists yet. Any other status drops 1002 and posts 1011
        // instead.
        if (MiFloatManager.mFloatView.status == MiFloatView.STATUS.NORMAL || MiFloatManager.mFloatView.status == MiFloatView.STATUS.DISABLE) {
            MiFloatManager.getHandler(manager).removeMessages(1003);
            MiFloatManager.getHandler(manager).removeMessages(1001);
            if (MiFloatManager.getMenuView(manager) != null && MiFloatManager.getMenuView(manager).isShown()) {
                manager.hideMenu();
            } else {
                MiFloatManager.showMenu(manager);
            }
        } else {
            MiFloatManager.getHandler(manager).removeMessages(1002);
            MiFloatManager.getHandler(manager).sendEmptyMessage(1011);
        }
    }

    @Override
    public void onPermissionChecked() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1256, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatManager.getLogTag(), XorCipher.decodeXor(new byte[]{}, 201));
        MiFloatManager.updateFloatLayout(manager);
        MiFloatManager.onFloatTouched(manager);
        // When shouldHideFloat is false nothing more happens. With the hide tip enabled, only the
        // tip is shown and the float stays enabled; otherwise the float is disabled, marked
        // NOTHING_CAN_DO and hidden.
        if (MiFloatManager.shouldHideFloat(manager)) {
            if (com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatPrefs.isHideTipEnabled(MiFloatManager.getContext(manager))) {
                MiFloatManager.showHideTip(manager);
            } else {
                MiFloatManager.mFloatView.setClickable(false);
                MiFloatManager.mFloatView.setEnabled(false);
                MiFloatManager.mFloatView.status = MiFloatView.STATUS.NOTHING_CAN_DO;
                MiFloatManager.hideFloat(manager);
            }
        }
    }

    @Override
    public void scheduleHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1258, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No hide is scheduled while the menu is open. Removing 1003 first keeps at most one
        // delayed hide queued, so repeated calls restart the 3000 ms countdown instead of
        // stacking.
        if (MiFloatManager.getMenuView(manager) != null && MiFloatManager.getMenuView(manager).isShown()) {
            return;
        }
        MiFloatManager.getHandler(manager).removeMessages(1003);
        MiFloatManager.getHandler(manager).sendEmptyMessageDelayed(1003, 3000L);
    }
}
