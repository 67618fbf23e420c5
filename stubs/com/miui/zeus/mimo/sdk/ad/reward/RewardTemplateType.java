// Stand-in for the ad SDK's reward video templates: the ad's template type names one, else the default; the
// app-download templates show the app's icon.
package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum RewardTemplateType {
    TEMPLATE_DEFAULT(false), TEMPLATE_6(true), TEMPLATE_6_HORIZONTAL(true);

    private final boolean needsAppIcon;

    RewardTemplateType(boolean needsAppIcon) {
        this.needsAppIcon = needsAppIcon;
    }

    public static RewardTemplateType typeOf(BaseAdInfo adInfo) {
        for (RewardTemplateType type : values()) {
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
