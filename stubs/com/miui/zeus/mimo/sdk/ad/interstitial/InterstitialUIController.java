// Stand-in for the ad SDK's interstitial screen: a dialog over the host activity holding the ad's video view (which
// plays nothing) and the project's InterstitialVideoPresenter controls. A click on the ad goes to the project's
// AdClickHandler; closing dismisses the dialog. A failure to lay out the ad is a render failure.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.video.interstitial.InterstitialVideoView;

import ad.support.AdViewBinder;
import app.ad.click.AdClickHandler;
import app.interstitial.InterstitialVideoPresenter;

public class InterstitialUIController {
    public Dialog dialog;
    public FrameLayout container;

    public void a(Activity activity, final BaseAdInfo adInfo,
                  final InterstitialAd.InterstitialAdInteractionListener listener) {
        try {
            container = new FrameLayout(activity);
            InterstitialVideoView videoView = new InterstitialVideoView(activity, adInfo);
            container.addView(videoView);
            final InterstitialVideoPresenter presenter = new InterstitialVideoPresenter(activity, videoView, adInfo);
            final AdClickHandler<BaseAdInfo> clickHandler = new AdClickHandler<>(activity, presenter.skipCounter);
            presenter.setVideoListener(new InterstitialVideoView.d_2() {
                @Override
                public void a(View view) {
                    if (view == null) {
                        close(listener);
                    } else if (clickHandler.handleClickWithType(adInfo, AdViewBinder.getClickAreaType(view))) {
                        listener.onAdClick();
                    }
                }

                @Override
                public void a() {
                    close(listener);
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoResume() {
                }

                @Override
                public void onVideoEnd() {
                }
            });
            presenter.bindViews(container);
            presenter.bindAdInfo(adInfo);
            dialog = new Dialog(activity);
            dialog.setContentView(container);
            dialog.show();
            listener.onAdShow();
        } catch (RuntimeException e) {
            listener.onRenderFail(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
        }
    }

    final void close(InterstitialAd.InterstitialAdInteractionListener listener) {
        e();
        listener.onAdClosed();
    }

    // Takes the screen down.
    public void e() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
