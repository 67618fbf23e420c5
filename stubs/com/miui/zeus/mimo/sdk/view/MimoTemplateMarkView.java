// Stand-in for the ad SDK's template view MimoTemplateMarkView: the project's reward and interstitial templates only name the type.
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MimoTemplateMarkView extends FrameLayout {
    public MimoTemplateMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
