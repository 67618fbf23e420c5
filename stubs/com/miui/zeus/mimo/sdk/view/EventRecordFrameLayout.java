// Stand-in for the ad SDK's frame layout that records the last touch on it for click reporting: the down and up
// points and its own size, as the project's AdMetrics (see BannerAdView for the same record).
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import ad.analytics.tracking.AdMetrics;

public class EventRecordFrameLayout extends FrameLayout {
    private AdMetrics touchInfo = new AdMetrics();

    public EventRecordFrameLayout(Context context) {
        super(context);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchInfo = EventRecordRelativeLayout.record(this, touchInfo, event);
        return super.onInterceptTouchEvent(event);
    }

    public AdMetrics getViewEventInfo() {
        return touchInfo;
    }
}
