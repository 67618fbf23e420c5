// Stand-in for the ad SDK's reward skip countdown: the project's reward templates only name the type.
package com.miui.zeus.mimo.sdk.ad.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RewardSkipCountDownView extends TextView {
    public RewardSkipCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
