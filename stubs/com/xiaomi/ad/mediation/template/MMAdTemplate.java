package com.xiaomi.ad.mediation.template;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

import ad.support.ThreadUtils;
import ad.template.presenter.TemplateAdPresenter;

// Stand-in for the mediation SDK's template ad loader (no SDK here): hands each load on to the ad SDK's H5 template
// (TemplateAdPresenter) and answers on the main thread with its ad for the request's container, or its load error.
public class MMAdTemplate {
    private final String slotId;

    public MMAdTemplate(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        final TemplateAdPresenter presenter = new TemplateAdPresenter();
        presenter.loadAd(slotId, new TemplateAd.TemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                ThreadUtils.runOnMainThread(() -> listener.onTemplateAdLoaded(
                        Collections.singletonList(new MMTemplateAd(config.container, presenter))));
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                ThreadUtils.runOnMainThread(() -> listener.onTemplateAdLoadError(new MMAdError(errorCode, errorMessage)));
            }
        });
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
