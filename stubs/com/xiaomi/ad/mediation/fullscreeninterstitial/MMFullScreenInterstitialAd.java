package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.internal.StandInAd;

// Stand-in for a loaded full-screen interstitial (no SDK here): shown as a placeholder over the activity; its video
// completes after StandInAd.VIDEO_MILLIS; the close button closes it.
public class MMFullScreenInterstitialAd {
    private final String slotId;
    private FullScreenInterstitialAdInteractionListener listener;
    private StandInAd shown;

    public MMFullScreenInterstitialAd(String slotId) {
        this.slotId = slotId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        shown = new StandInAd(activity, "Full-screen ad " + slotId, "Close", new StandInAd.Listener() {
            @Override
            public void onClicked() {
                listener.onAdClicked(ad);
            }

            @Override
            public void onClosed() {
                listener.onAdClosed(ad);
            }

            @Override
            public void onVideoComplete() {
                listener.onAdVideoComplete(ad);
            }
        });
        shown.showIn(activity, null);
        listener.onAdShown(this);
    }

    public void onDestroy() {
        if (shown != null) {
            shown.remove();
        }
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
