package com.xiaomi.ad.mediation.mimonew;

import android.app.Application;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

// Stand-in for the mediation SDK's init (no SDK or config server here): it succeeds for an app id and fails
// without one.
public final class MiMoNewSdk {
    public static void init(Application application, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onFailed(-1);
        } else {
            listener.onSuccess();
        }
    }
}
