package com.xiaomi.ad.mediation.template;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the mediation SDK's template ad loader (no SDK here): each load answers with adCount ads for the
// request's container.
public class MMAdTemplate {
    private final Activity activity;
    private final String slotId;

    public MMAdTemplate(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        List<MMTemplateAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, config.adCount); i++) {
            ads.add(new MMTemplateAd(activity, config.container, slotId));
        }
        listener.onTemplateAdLoaded(ads);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoadError(MMAdError error);

        void onTemplateAdLoaded(List<MMTemplateAd> ads);
    }
}
