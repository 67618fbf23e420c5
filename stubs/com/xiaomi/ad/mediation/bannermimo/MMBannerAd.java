package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.internal.StandInAd;

// Stand-in for a loaded banner (no SDK here): shown as a placeholder in its container; the close button dismisses it.
public class MMBannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private final String slotId;

    public MMBannerAd(Activity activity, ViewGroup container, String slotId) {
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
    }

    public void show(final AdBannerActionListener listener) {
        StandInAd ad = new StandInAd(activity, "Banner ad " + slotId, "Close", new StandInAd.Listener() {
            @Override
            public void onClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onClosed() {
                listener.onAdDismissed();
            }

            @Override
            public void onVideoComplete() {
            }
        });
        ad.showIn(activity, container);
        listener.onAdShow();
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();

        void onAdClicked();
    }
}
