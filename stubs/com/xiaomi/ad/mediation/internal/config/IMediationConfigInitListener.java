// Stand-in for the mediation SDK's config-init listener: the two outcomes the ad SDK initializer hears.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onFailed(int code);

    void onSuccess();
}
