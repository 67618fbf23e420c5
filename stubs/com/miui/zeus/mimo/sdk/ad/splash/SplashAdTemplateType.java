// Stand-in for the ad SDK's splash templates: one template, with a plain layout (res/layout/ad_splash_template.xml).
package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;

import com.ex.qqdzz.mi.R;

public enum SplashAdTemplateType {
    TEMPLATE_1;

    public static SplashAdTemplateType typeOf(Activity activity) {
        return TEMPLATE_1;
    }

    public int getLayoutId() {
        return R.layout.ad_splash_template;
    }
}
