package com.xiaomi.ad.mediation.interstitialad;

// Stand-in for the mediation SDK's interstitial ad (no SDK here): nothing of it is held to release.
public class MMInterstitialAd {
    public void onDestroy() {
    }
}
