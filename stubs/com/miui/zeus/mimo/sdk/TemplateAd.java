// Stand-in for the ad SDK's H5 template facade: the listener types that the project's template code reports to.
package com.miui.zeus.mimo.sdk;

public class TemplateAd {
    public interface TemplateAdLoadListener {
        void onAdLoaded();

        void onAdLoadFailed(int errorCode, String errorMessage);
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onAdRenderFailed(int errorCode, String errorMessage);
    }
}
