/*
 * Passes keyboard shown and hidden events from AndroidBug54971Workaround on to the keyboard
 * listener held by the floating view, logging each event with its int argument. The listener is
 * looked up again on every call, so setting or clearing it on the view takes effect from the next
 * event. An event is dropped when no listener is set at that moment.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.AndroidBug54971Workaround;

import app.crypto.XorCipher;

public class SoftKeyboardAdapter implements AndroidBug54971Workaround.KeyboardListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiFloatView floatView;

    public SoftKeyboardAdapter(MiFloatView miFloatView) {
        this.floatView = miFloatView;
    }

    @Override
    public void onKeyboardShown(int i) {
        // The int is boxed into an Integer because the redirect takes its arguments as an Object
        // array, with Integer.TYPE describing the parameter.
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1303, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatView.getLogTag(), XorCipher.decodeXor(new byte[]{}, 29) + i);
        // With no keyboard listener on the view, the event is logged and then dropped.
        if (MiFloatView.getKeyboardListener(this.floatView) != null) {
            MiFloatView.getKeyboardListener(this.floatView).onKeyboardShown(i);
        }
    }

    @Override
    public void onKeyboardHidden(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1304, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Logger.d(MiFloatView.getLogTag(), XorCipher.decodeXor(new byte[]{}, 100) + i);
        // The hidden event follows the same null check as the shown event, so it too is dropped
        // when no listener is set.
        if (MiFloatView.getKeyboardListener(this.floatView) != null) {
            MiFloatView.getKeyboardListener(this.floatView).onKeyboardHidden(i);
        }
    }
}
