/*
 * Asks the server for reward information with the app id, token and package version, then parses
 * the reply as JSON. A code of 200 tracks event 2051 and calls listener.onSuccess. Any other code
 * tracks 2052 and calls onError with that code. A parse or callback exception tracks 2053 and
 * calls onError(-1).
 */
package com.xiaomi.gamecenter.sdk;

import android.content.pm.PackageInfo;

import com.xiaomi.gamecenter.sdk.protocol.MessageFactory;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class RewardQueryTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;
    public final String appToken;
    public final PackageInfo packageInfo;
    public final RewardListener listener;

    public RewardQueryTask(MiCommplatform platform, String appToken, PackageInfo packageInfo,
            RewardListener listener) {
        this.platform = platform;
        this.appToken = appToken;
        this.packageInfo = packageInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 182, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The request sits outside the try, so an exception here, or a null packageInfo, escapes
        // run without reaching the listener.
        String result = MessageFactory.requestReward(MiCommplatform.sApplication,
                MiCommplatform.appInfo.getAppId(), appToken, packageInfo.versionCode,
                packageInfo.versionName);
        try {
            // A result that is not a JSON object throws here, and the catch below reports it as
            // onError(-1).
            JSONObject resultJson = new JSONObject(result);
            // optInt gives 0 when the key is missing, so a reply without a code takes the error
            // branch and calls onError(0).
            int resultCode = resultJson.optInt(StringDecryptor.decrypt2(new byte[]{}, 171));
            String title = resultJson.optString(StringDecryptor.decrypt2(new byte[]{}, 216));
            String content = resultJson.optString(XorCipher.decodeXor(new byte[]{}, 189));
            // The flag defaults to false when missing and is recorded as the tracked step, for
            // example "false".
            boolean b = resultJson.optBoolean(XorCipher.decodeXor(new byte[]{}, 114), false);
            if (200 == resultCode) {
                OneTrackNumBean bean = new OneTrackNumBean.Builder().num(2051).step(String.valueOf(b)).build();
                DataCollectFactory.getInstance().trackNum(bean);
                listener.onSuccess(title, content, b);
            } else {
                OneTrackNumBean bean = new OneTrackNumBean.Builder().num(2052).step(String.valueOf(resultCode)).build();
                DataCollectFactory.getInstance().trackNum(bean);
                listener.onError(resultCode);
            }
        } catch (Exception e) {
            // getMessage may return null, and that value is passed to step unchanged.
            OneTrackNumBean bean = new OneTrackNumBean.Builder().num(2053).step(e.getMessage()).build();
            DataCollectFactory.getInstance().trackNum(bean);
            e.printStackTrace();
            listener.onError(-1);
        }
    }
}
