// Stand-in for the ad SDK's interstitial video view. Nothing is played: k() stops and p() releases the player, which
// only tells the playback listener that the video was released.
package com.miui.zeus.mimo.sdk.video.interstitial;

import android.content.Context;
import android.view.View;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import c.a.a.a.a.n.a;

public class InterstitialVideoView extends a {
    public boolean released;

    // What the interstitial screen hears from its video controls.
    public interface d_2 {
        // A click on the ad, or on nothing when null (an automatic skip).
        void a(View view);

        // The ad was closed.
        void a();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoEnd();
    }

    public InterstitialVideoView(Context context, BaseAdInfo adInfo) {
        super(context, adInfo);
    }

    public void k() {
        setKeepScreenOn(false);
    }

    public void p() {
        released = true;
        if (videoAdListener != null) {
            videoAdListener.d();
        }
    }
}
