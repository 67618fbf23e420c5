package sdk.ads.manager.feed.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ex.qqdzz.mi.R;

import ad.feed.FeedAdHolder;
import ad.manager.PageHost;
import adsdk.ads.core.manager.AdListener;
import app.splash.overlay.NativeSplashView;

// Shows a loaded native ad full-screen in an activity: the ad's view goes to the activity's host once it has its
// content, with the ad mark beside it.
public class AdController {
    private final Activity activity;
    private final FeedAdHolder holder;
    private NativeSplashView adView;

    public AdController(Activity activity, FeedAdHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    public void bind(final PageHost host) {
        if (holder == null) {
            return;
        }
        adView = new NativeSplashView(activity, holder);
        adView.onBound(new AdListener() {
            @Override
            public void onComplete(View view, String adId) {
                host.attachView(view, adId);
            }
        });
    }

    // The ad mark: the logo the ad came with, else the app's.
    public View getAdView() {
        ImageView mark = new ImageView(activity);
        if (holder != null && holder.getLogo() != null) {
            mark.setImageBitmap(holder.getLogo());
        } else {
            mark.setImageResource(R.drawable.mi_adlogo);
        }
        return mark;
    }

    public void destroy() {
        if (adView != null) {
            adView.close();
            adView = null;
        }
    }
}
