/*
 * Attaches MiFloatManager's shared static float view to the manager's container, but only when
 * FloatContextUtils reports the container's context as usable. Either way it records page-view
 * events through DataCollectFactory. When the view is attached, one event is tracked for every
 * container and an extra one first when the context is a NativeActivity. When the context is not
 * usable, only a separate fallback event is sent and the view is left as it is.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.NativeActivity;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackEventBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatContextUtils;

import app.crypto.StringDecryptor;
import app.toast.ViewUtils;
import app.crypto.XorCipher;

public class AddFloatViewTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;

    public AddFloatViewTask(MiFloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Hot-patch redirect: a patched implementation replaces this body
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (FloatContextUtils.isContextAvailable(MiFloatManager.getContainer(this.manager).getContext())) {
            // Runs before addView below, since ViewGroup.addView throws when the child still has a
            // parent.
            ViewUtils.removeFromParent(MiFloatManager.mFloatView);
            if (MiFloatManager.getContainer(this.manager).getContext() instanceof NativeActivity) {
                DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(XorCipher.decodeXor(new byte[]{}, 21)).curpageEventName(XorCipher.decodeXor(new byte[]{}, 35)).curpageEventId(StringDecryptor.decrypt2(new byte[]{}, 207)).build());
            }
            DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 254)).curpageEventName(XorCipher.decodeXor(new byte[]{}, 9)).curpageEventId(XorCipher.decodeXor(new byte[]{}, 84)).build());
            // Returning here keeps the fallback event below for unusable contexts only. Unlike
            // ShowFloatTask, the showing flag is not changed.
            MiFloatManager.getContainer(this.manager).addView(MiFloatManager.mFloatView);
            return;
        }
        // The view could not be added; only the event is reported
        DataCollectFactory.getInstance().trackPV(new OneTrackEventBean.Builder().curpageName(StringDecryptor.decrypt2(new byte[]{}, 25)).curpageEventName(StringDecryptor.decrypt2(new byte[]{}, 109)).curpageEventId(XorCipher.decodeXor(new byte[]{}, 19)).build());
    }
}
