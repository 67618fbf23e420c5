// Stand-in for the ad SDK's feed video view. Nothing is played: a click on it is the ad's click, and the host's
// pause and resume (i(), l()) are reported to its interaction listener.
package com.miui.zeus.mimo.sdk.video.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class FeedVideoView extends FrameLayout {
    public boolean mute = true;
    public BaseAdInfo adInfo;
    public f interactionListener;

    public interface f {
        // A click on the ad.
        void a(View view);

        // The ad was closed.
        void a();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();
    }

    public FeedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interactionListener != null) {
                    interactionListener.a(view);
                }
            }
        });
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void a(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInteractionListener(f listener) {
        interactionListener = listener;
    }

    public void l() {
        if (interactionListener != null) {
            interactionListener.onVideoResume();
        }
    }

    public void i() {
        if (interactionListener != null) {
            interactionListener.onVideoPause();
        }
    }
}
