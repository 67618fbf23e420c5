package com.xiaomi.ad.mediation.template;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdError;

import ad.template.presenter.TemplateAdPresenter;

// Stand-in for a loaded template ad (no SDK here): the ad SDK's H5 template renders it in its container, and its
// show, click, dismissal and render failure are told to the ad's listener.
public class MMTemplateAd {
    private final ViewGroup container;
    private final TemplateAdPresenter presenter;

    public MMTemplateAd(ViewGroup container, TemplateAdPresenter presenter) {
        this.container = container;
        this.presenter = presenter;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        presenter.renderTemplate(container, new TemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClicked();
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onAdRenderFailed(int errorCode, String errorMessage) {
                listener.onAdRenderFailed();
            }
        });
    }

    public void destroy() {
        presenter.destroy();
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
