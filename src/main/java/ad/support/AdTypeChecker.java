package ad.support;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

// Kinds of ads that the interstitial code treats apart.
public final class AdTypeChecker {

    // An ad of one of the GH interstitial templates.
    public static boolean isGhAd(BaseAdInfo adInfo) {
        InterstitialTemplateType type = InterstitialTemplateType.typeOf(adInfo);
        return type == InterstitialTemplateType.TEMPLATE_GH || type == InterstitialTemplateType.TEMPLATE_DEFAULT_GH;
    }

    // An ad laid out by a template, whose video controls the template keeps.
    public static boolean isTemplateAd(BaseAdInfo adInfo) {
        return adInfo != null && !TextUtils.isEmpty(adInfo.getTemplateType());
    }
}
