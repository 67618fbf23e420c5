/*
 * An init listener that ignores the splash-end event and, when init finishes, only writes one
 * debug log line. It does not use the messages, the code or the provider it holds.
 */
package com.xiaomi.gamecenter.sdk;

import android.util.Log;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.XorCipher;

import java.util.List;

public class InitProcessLogger implements OnInitProcessListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiOauthProvider provider;

    public InitProcessLogger(MiOauthProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onMiSplashEnd() {}

    @Override
    public void finishInitProcess(List<String> messages, int code) {
        if (PatchProxy.proxy(new Object[]{messages, code}, this, changeQuickRedirect, false, 240, new Class[]{List.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Log.d(XorCipher.decodeXor(new byte[]{}, 201), XorCipher.decodeXor(new byte[]{}, 110));
    }
}
