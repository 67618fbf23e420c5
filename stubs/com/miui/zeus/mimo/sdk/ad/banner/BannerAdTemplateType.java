// Stand-in for the ad SDK's banner templates: the ad's template type names one, and each has its layout (a plain
// one here, see res/layout/ad_banner_template.xml) and the colour of its five-elements line.
package com.miui.zeus.mimo.sdk.ad.banner;

import android.graphics.Color;

import com.ex.qqdzz.mi.R;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public enum BannerAdTemplateType {
    TEMPLATE_1(Color.DKGRAY, false), TEMPLATE_2(Color.WHITE, true);

    private final int fiveElementsTextColor;
    private final boolean fiveElementsShadow;

    BannerAdTemplateType(int fiveElementsTextColor, boolean fiveElementsShadow) {
        this.fiveElementsTextColor = fiveElementsTextColor;
        this.fiveElementsShadow = fiveElementsShadow;
    }

    // The template that the ad names, else TEMPLATE_1.
    public static BannerAdTemplateType typeOf(BaseAdInfo adInfo) {
        for (BannerAdTemplateType type : values()) {
            if (adInfo != null && type.name().equals(adInfo.getTemplateType())) {
                return type;
            }
        }
        return TEMPLATE_1;
    }

    public int getLayoutId(boolean useAppElements) {
        return R.layout.ad_banner_template;
    }

    public int getFiveElementsTextColor() {
        return fiveElementsTextColor;
    }

    public boolean isFiveElementsHasShadowLayer() {
        return fiveElementsShadow;
    }
}
