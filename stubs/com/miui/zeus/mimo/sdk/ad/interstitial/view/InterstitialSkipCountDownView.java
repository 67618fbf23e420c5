// Stand-in for the ad SDK's interstitial skip countdown: the project's interstitial template only names the type.
package com.miui.zeus.mimo.sdk.ad.interstitial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class InterstitialSkipCountDownView extends TextView {
    public InterstitialSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
