/*
 * Runs the SDK init request and acts on its result code. For 200, it applies the JSON to appInfo,
 * saves the float config, and calls MiCommplatform.access$400 when HyUtils reports support. It
 * also handles a crash notice whose status is 1. For 1549, it posts an InitToastTask to the main
 * handler. Other codes do nothing beyond logging, and every exception is caught and logged.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.ReqSdkInit;
import com.xiaomi.gamecenter.sdk.protocol.result.SdkInitResult;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatInfoManager;
import com.xiaomi.gamecenter.sdk.utils.AsyncInitUtils;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class SdkInitTask implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final MiCommplatform platform;
    public final MiAppInfo appInfo;
    public final Context context;

    public SdkInitTask(MiCommplatform platform, MiAppInfo appInfo, Context context) {
        this.platform = platform;
        this.appInfo = appInfo;
        this.context = context;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(
                new Object[0], this, changeQuickRedirect, false, 189, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        try {
            MiAppEntry appEntry = new MiAppEntry(appInfo);
            ReqSdkInit req = new ReqSdkInit(context, appEntry);
            // The request is made on the thread running this task, and run waits for its result
            // before going on.
            JSONObject result = req.request();
            final SdkInitResult initResult = new SdkInitResult(result);
            Logger.d(MiCommplatform.TAG,
                    XorCipher.decodeXor(new byte[]{}, 241) + result.toString());
            if (initResult.getCode() == 200) {
                // The raw JSON is applied to appInfo before the float config is saved and before
                // the crash notice is handled.
                AsyncInitUtils.applyInitResult(result, appInfo);
                FloatInfoManager.getInstance().saveConfig(
                        result.optString(XorCipher.decodeXor(new byte[]{}, 79)));
                if (HyUtils.isSupported(MiCommplatform.sApplication)) {
                    MiCommplatform.access$400(platform);
                }
                final SdkInitResult.CrashNotice notice = initResult.getCrashNotice();
                // Only a notice with status 1 is acted on. A null notice, or any other status, is
                // ignored.
                if (notice != null && notice.getStatus() == 1) {
                    Logger.i(StringDecryptor.decrypt2(new byte[]{}, 42));
                    // The notice is stored on the platform whether or not a foreground activity is
                    // available to show it now.
                    MiCommplatform.crashNotice = notice;
                    OneTrackNumBean bean = new OneTrackNumBean.Builder().num(4160).build();
                    DataCollectFactory.getInstance().trackNum(bean);
                    Logger.i(StringDecryptor.decrypt2(new byte[]{}, 31)
                            + MiCommplatform.foregroundActivity);
                    // Both the holder and the activity it returns are checked, so a missing or
                    // already released activity skips showing the notice.
                    if (MiCommplatform.foregroundActivity != null && MiCommplatform.foregroundActivity.get() != null) {
                        MiCommplatform.access$500(MiCommplatform.foregroundActivity.get(), notice);
                    }
                }
                Logger.e(StringDecryptor.decrypt2(new byte[]{}, 12));
            } else if (initResult.getCode() == 1549) {
                // If the main handler is not set yet, the toast for this code is skipped without
                // logging.
                if (MiCommplatform.MainHandler != null) {
                    MiCommplatform.MainHandler.post(new InitToastTask(this));
                }
            }
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG,
                    XorCipher.decodeXor(new byte[]{}, 42)
                            + Logger.getStackTraceString(e));
        }
    }
}
