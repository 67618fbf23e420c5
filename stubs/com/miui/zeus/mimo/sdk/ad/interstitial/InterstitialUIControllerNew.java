// Stand-in for the ad SDK's interstitial screen of the newer templates: the same screen, with the video's cover
// frame (a(Bitmap)) shown under the controls.
package com.miui.zeus.mimo.sdk.ad.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class InterstitialUIControllerNew extends InterstitialUIController {
    public Bitmap cover;

    public void a(Bitmap cover) {
        this.cover = cover;
    }

    @Override
    public void a(Activity activity, BaseAdInfo adInfo, InterstitialAd.InterstitialAdInteractionListener listener) {
        super.a(activity, adInfo, listener);
        if (container != null && cover != null) {
            ImageView coverView = new ImageView(activity);
            coverView.setImageBitmap(cover);
            container.addView(coverView, 0);
        }
    }
}
