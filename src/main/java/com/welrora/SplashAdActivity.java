package com.welrora;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ex.qqdzz.mi.R;
import com.widget.CountdownView;

import app.crypto.XorCipher;
import sdk.ads.manager.feed.controller.AdController;
import app.util.HandlerUtils;
import app.util.Logs;
import ad.manager.AdManager2;
import ad.manager.NativeAdProxy;
import ad.manager.PageHost;
import ad.feed.FeedAdHolder;

public class SplashAdActivity extends Activity {

    public static final String TAG = SplashAdActivity.class.getSimpleName();

    public LinearLayout viewContainer;
    public LinearLayout adContainer;
    public CountdownView countdownView;
    public ImageView skipButton;
    public AdController adLoader;
    public FeedAdHolder adInfo;
    public int adId;

    public final void startAdTimer() {
        // The skip button replaces the countdown once the 15 seconds are over.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipButton.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        }, 15000);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.post(new Runnable() {
            @Override
            public void run() {
                countdownView.setDuration(15000);
                countdownView.setSeconds(15);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (adLoader != null) {
                        adLoader.destroy();
                        AdManager2.obtain().releaseAd(AdManager2.obtain().findAdById(adId));
                        adLoader = null;
                        SplashAdActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.logMessage(TAG, XorCipher.decodeXor(new byte[]{}, 168));
        setContentView(R.layout.hr);
        adId = getIntent().getIntExtra(XorCipher.decodeXor(new byte[]{}, 158), -1);
        if (adId == -1) {
            Logs.logMessage(TAG, XorCipher.decodeXor(new byte[]{}, 95));
            finish();
            return;
        }
        adInfo = (FeedAdHolder) NativeAdProxy.getInstance().getNativeData(adId);
        adLoader = new AdController(this, adInfo);
        viewContainer = findViewById(R.id.ycp);
        adContainer = findViewById(R.id.uv7);
        countdownView = findViewById(R.id.ikd);
        skipButton = findViewById(R.id.ger);
        adLoader.bind(new PageHost() {
            @Override
            public Activity getActivity() {
                return SplashAdActivity.this;
            }

            @Override
            public void attachView(View view, String layerId) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                view.setLayoutParams(params);
                viewContainer.removeAllViews();
                viewContainer.addView(view);
                adContainer.removeAllViews();
                adContainer.addView(adLoader.getAdView());
            }
        });
        startAdTimer();
    }

    @Override
    public void onBackPressed() {

    }
}
