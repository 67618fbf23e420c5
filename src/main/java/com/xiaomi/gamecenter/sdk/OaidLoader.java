/*
 * Fills the static AppInfoHelper.cachedSdkInfo with an identifier. It tries IdentifierManager
 * first when that reports support, then falls back to OaidUtil if the value is still null or
 * empty. After a normal run, or after any Throwable, the field holds a string and never null,
 * using an empty string when no source gave a value.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.jar.oaid.OaidUtil;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class OaidLoader implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final Context context;

    public OaidLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 35, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        try {
            if (IdentifierManager.isSupported()) {
                // This is skipped when unsupported, so the field keeps whatever value it had
                // before this run until the checks below.
                AppInfoHelper.cachedSdkInfo = IdentifierManager.getOaid(context);
            }
            Logger.e(
                    XorCipher.decodeXor(new byte[]{}, 105),
                    XorCipher.decodeXor(new byte[]{}, 132)
                            + AppInfoHelper.cachedSdkInfo);
            // Fall back to OaidUtil when IdentifierManager gave no id
            if (TextUtils.isEmpty(AppInfoHelper.cachedSdkInfo)) {
                AppInfoHelper.cachedSdkInfo = OaidUtil.getInstance().getOaid(context);
                Logger.e(
                        StringDecryptor.decrypt2(new byte[]{}, 225),
                        XorCipher.decodeXor(new byte[]{}, 69)
                                + AppInfoHelper.cachedSdkInfo);
            }
            // Null is normalised to an empty string, so readers can test the length without a null
            // check.
            if (TextUtils.isEmpty(AppInfoHelper.cachedSdkInfo)) {
                AppInfoHelper.cachedSdkInfo = "";
            }
        } catch (Throwable e) {
            AppInfoHelper.cachedSdkInfo = "";
        }
    }
}
