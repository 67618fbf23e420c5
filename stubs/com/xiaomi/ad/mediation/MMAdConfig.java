package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

// Stand-in for the mediation SDK's ad request settings (no SDK here): the sizes, counts and the activity and
// container an ad is shown in.
public class MMAdConfig {
    public enum Orientation {ORIENTATION_VERTICAL, ORIENTATION_HORIZONTAL}

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public int splashAdTimeOut;
    public int sloganColor;
    public boolean supportDeeplink;
    public String rewardName;
    public String userId;
    public Orientation videoOrientation = Orientation.ORIENTATION_VERTICAL;
    public Activity activity;
    public ViewGroup container;

    public void setSplashActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSplashContainer(ViewGroup container) {
        this.container = container;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        this.container = container;
    }
}
