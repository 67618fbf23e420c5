/*
 * Re-shows the shared float view at a given position. It detaches the view and drops the handler's
 * pending 1003, 1001 and 1012 messages so they are not delivered to the freshly shown view. It
 * then resets the view's state, visibility and animation, tracks page-view events (one more for a
 * NativeActivity context), and adds the view to the container before moving it. Only after the
 * view is attached does it notify the manager, log the position, set the showing flag and report
 * the show.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.NativeActivity;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.report.MiFloatDataReport;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.MiFloatPosition;

import app.crypto.StringDecryptor;
import app.toast.ViewUtils;
import app.crypto.XorCipher;

public class ShowFloatTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;
    /**
     * Read only after the view has been added, when its coordinates are applied.
     */
    public final MiFloatPosition position;

    public ShowFloatTask(MiFloatManager manager, MiFloatPosition position) {
        this.manager = manager;
        this.position = position;
    }

    @Override
    public void run() {
        // Hot-patch redirect: a patched implementation replaces this body
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ViewUtils.removeFromParent(MiFloatManager.mFloatView);
        // Handler.removeMessages drops every queued message with that what value, not just the
        // next one.
        MiFloatManager.getHandler(this.manager).removeMessages(1003);
        MiFloatManager.getHandler(this.manager).removeMessages(1001);
        MiFloatManager.getHandler(this.manager).removeMessages(1012);
        // State, visibility and animation are reset while the view is detached, so it enters the
        // container in a fresh state.
        MiFloatManager.mFloatView.resetState();
        MiFloatManager.mFloatView.setVisibility(View.VISIBLE);
        MiFloatManager.mFloatView.clearAnimation();
        DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(XorCipher.decodeXor(new byte[]{}, 209)).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 178)).curpageEventId(StringDecryptor.decrypt2(new byte[]{}, 148)).build());
        if (MiFloatManager.getContainer(this.manager).getContext() instanceof NativeActivity) {
            DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 214)).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 31)).curpageEventId(XorCipher.decodeXor(new byte[]{}, 136)).build());
        }
        MiFloatManager.getContainer(this.manager).addView(MiFloatManager.mFloatView);
        // Coordinates are applied once the view is in the container.
        MiFloatManager.mFloatView.updatePosition(this.position.getX(), this.position.getY());
        MiFloatManager.onFloatViewAttached(this.manager);
        Logger.d(MiFloatManager.getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 172) + this.position);
        // Set true only after attach and the manager callback have both run.
        MiFloatManager.setShowing(this.manager, true);
        MiFloatDataReport.reportFloatShow();
    }
}
