package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.BannerAd;

import app.ad.banner.BannerAdManager;

// Stand-in for a loaded banner (no SDK here): the ad SDK's banner renders it in its container at full size, and its
// show, click, dismissal and render failure are told to the banner's listener.
public class MMBannerAd {
    private final Activity activity;
    private final ViewGroup container;
    private final BannerAdManager banner;

    public MMBannerAd(Activity activity, ViewGroup container, BannerAdManager banner) {
        this.activity = activity;
        this.container = container;
        this.banner = banner;
    }

    public void show(final AdBannerActionListener listener) {
        banner.renderAd(activity, container, 1f, new BannerAd.BannerInteractionListener() {
            @Override
            public void onAdClick() {
                listener.onAdClicked();
            }

            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdDismiss() {
                listener.onAdDismissed();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(int errorCode, String errorMessage) {
                listener.onAdRenderFail(errorCode, errorMessage);
            }
        });
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();

        void onAdClicked();
    }
}
