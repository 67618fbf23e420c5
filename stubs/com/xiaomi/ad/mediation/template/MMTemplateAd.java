package com.xiaomi.ad.mediation.template;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.StandInAd;

// Stand-in for a loaded template ad (no SDK here): rendered as a placeholder in its container; the close button
// dismisses it.
public class MMTemplateAd {
    private final Activity activity;
    private final ViewGroup container;
    private final String slotId;
    private StandInAd shown;

    public MMTemplateAd(Activity activity, ViewGroup container, String slotId) {
        this.activity = activity;
        this.container = container;
        this.slotId = slotId;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        shown = new StandInAd(activity, "Template ad " + slotId, "Close", new StandInAd.Listener() {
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
        shown.showIn(activity, container);
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        if (shown != null) {
            shown.remove();
        }
    }

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();

        void onAdShow();

        void onError(MMAdError error);
    }
}
