package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

// Stand-in for the mediation SDK's splash ad (no SDK here): a load shows one placeholder ad in the splash
// container; its skip button skips it.
public class MMAdSplash {
    private final Activity activity;
    private final String slotId;

    public MMAdSplash(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void load(MMAdConfig config, final SplashAdInteractionListener listener) {
        if (activity == null) {
            listener.onError(new MMAdError(-1, "no activity"));
            return;
        }
        StandInAd ad = new StandInAd(activity, "Splash ad " + slotId, "Skip", new StandInAd.Listener() {
            @Override
            public void onClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onClosed() {
                listener.onAdSkip();
            }

            @Override
            public void onVideoComplete() {
            }
        });
        ad.showIn(activity, config.container);
        listener.onAdShow();
    }

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onAdDismissed();

        void onAdClicked();

        void onAdShow();

        void onError(MMAdError error);
    }
}
