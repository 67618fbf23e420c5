package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

// Stand-in for the mediation SDK's full-screen interstitial loader (no SDK here): each load answers with one ad.
public class MMAdFullScreenInterstitial {
    private final String slotId;

    public MMAdFullScreenInterstitial(Application application, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(slotId));
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
