// Stand-in for the ad SDK's interstitial templates: the ad's template type names one, else the default; the GH
// templates show the app's icon.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum InterstitialTemplateType {
    TEMPLATE_DEFAULT(false), TEMPLATE_GH(true), TEMPLATE_DEFAULT_GH(true);

    private final boolean needsAppIcon;

    InterstitialTemplateType(boolean needsAppIcon) {
        this.needsAppIcon = needsAppIcon;
    }

    public static InterstitialTemplateType typeOf(BaseAdInfo adInfo) {
        for (InterstitialTemplateType type : values()) {
            if (adInfo != null && type.name().equals(adInfo.getTemplateType())) {
                return type;
            }
        }
        return TEMPLATE_DEFAULT;
    }

    public boolean isNeedDownloadAppIconResource() {
        return needsAppIcon;
    }
}
