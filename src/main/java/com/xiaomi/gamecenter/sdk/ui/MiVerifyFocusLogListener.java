/*
 * Logs which view gains focus on the real-name verification screen, acting as a focus listener
 * bound to a MiVerifyActivity. Each focus change first goes through PatchProxy, and only when no
 * patch handles it and the view is gaining focus does it write an error-level log entry with the
 * view appended to the message.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

/**
 * 实名认证界面，焦点打印日志监听
 */
public class MiVerifyFocusLogListener implements View.OnFocusChangeListener {
    // 热修复补丁入口
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiVerifyActivity activity;

    public MiVerifyFocusLogListener(MiVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1043,
                new Class[]{View.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // Losing focus logs nothing.
        if (hasFocus) {
            Logger.e(XorCipher.decodeXor(new byte[]{}, 85), XorCipher.decodeXor(new byte[]{}, 182) + v);
        }
    }
}
