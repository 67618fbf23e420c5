/*
 * Shows a tip on the manager's root layout. The tip view is inflated once and cached on the
 * manager, and on every run it is detached from any earlier parent. A full-screen background view
 * carrying TipBackgroundTouchListener is added first, and the tip goes on top of it. The tip's
 * checkbox, close button and confirm button get their listeners: the close listener also receives
 * the background view, and the confirm listener receives the background view and the checkbox. An
 * animated image is then started, and pending handler messages 1000 and 1012 are removed.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;

import app.crypto.StringDecryptor;
import app.toast.ViewUtils;
import app.crypto.XorCipher;

public class InflateMenuRunnable implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatManager manager;

    public InflateMenuRunnable(MiFloatManager miFloatManager) {
        this.manager = miFloatManager;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inflation happens only on the first run. Later runs reuse the cached view, so it has to
        // be detached from its old parent before it is added again.
        if (MiFloatManager.getTipView(this.manager) == null) {
            MiFloatManager.setTipView(this.manager, LayoutInflater.from(MiFloatManager.getContext(this.manager)).inflate(ResourceUtils.getLayoutId(MiFloatManager.getContext(this.manager), XorCipher.decodeXor(new byte[]{}, 9)), (ViewGroup) null));
        }
        ViewUtils.removeFromParent(MiFloatManager.getTipView(this.manager));
        View view = new View(MiFloatManager.getContext(this.manager));
        // -1 is MATCH_PARENT for both width and height, so the background view fills the root
        // layout.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        view.setLayoutParams(layoutParams);
        view.setBackgroundResource(ResourceUtils.getColorId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 23)));
        view.setOnTouchListener(new TipBackgroundTouchListener(this));
        // The background is added before the tip view, so the tip sits above it in both drawing
        // and touch order.
        MiFloatManager.getRootLayout(this.manager).addView(view);
        MiFloatManager.getRootLayout(this.manager).addView(MiFloatManager.getTipView(this.manager));
        int d = ResourceUtils.getViewId(MiFloatManager.getContext(this.manager), XorCipher.decodeXor(new byte[]{}, 51));
        CheckBox checkBox = (CheckBox) MiFloatManager.getTipView(this.manager).findViewById(d);
        // The checkbox is reset to unchecked on every run, because the cached view keeps whatever
        // state it had last time.
        checkBox.setChecked(false);
        checkBox.setOnClickListener(new TipCheckBoxClickListener(this));
        int d2 = ResourceUtils.getViewId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 46));
        MiFloatManager.getTipView(this.manager).findViewById(d2).setOnClickListener(new TipCloseClickListener(this, view));
        int d3 = ResourceUtils.getViewId(MiFloatManager.getContext(this.manager), XorCipher.decodeXor(new byte[]{}, 187));
        MiFloatManager.getTipView(this.manager).findViewById(d3).setOnClickListener(new TipConfirmClickListener(this, view, checkBox));
        ImageView imageView = (ImageView) MiFloatManager.getTipView(this.manager).findViewById(ResourceUtils.getViewId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 132)));
        imageView.setImageResource(ResourceUtils.getDrawableId(MiFloatManager.getContext(this.manager), StringDecryptor.decrypt2(new byte[]{}, 206)));
        ((AnimationDrawable) imageView.getDrawable()).start();
        // Removing messages 1000 and 1012 from the manager's handler keeps them from being
        // delivered while the tip is set up.
        MiFloatManager.getHandler(this.manager).removeMessages(1000);
        MiFloatManager.getHandler(this.manager).removeMessages(1012);
    }
}
