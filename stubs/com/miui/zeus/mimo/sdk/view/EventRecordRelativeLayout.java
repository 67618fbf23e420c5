// Stand-in for the ad SDK's relative layout that records the last touch on it for click reporting: the down and up
// points and its own size, as the project's AdMetrics (see BannerAdView for the same record).
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ad.analytics.tracking.AdMetrics;

public class EventRecordRelativeLayout extends RelativeLayout {
    private AdMetrics touchInfo = new AdMetrics();

    public EventRecordRelativeLayout(Context context) {
        super(context);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRecordRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        touchInfo = record(this, touchInfo, event);
        return super.onInterceptTouchEvent(event);
    }

    public AdMetrics getViewEventInfo() {
        return touchInfo;
    }

    static AdMetrics record(View view, AdMetrics info, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            info = new AdMetrics();
            info.adType = (int) event.getX();
            info.duration = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            info.adCount = (int) event.getX();
            info.sortIndex = (int) event.getY();
            info.retryCount = view.getWidth();
            info.position = view.getHeight();
        }
        return info;
    }
}
