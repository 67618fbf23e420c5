// Stand-in for the ad SDK's reward video screen. No video is played: the screen finds the ad's interaction listener
// that RewardAdLoader left in RewardAdCache (under the ad id, the intent's one long extra), tells it that the ad is
// presented and the video complete, and on close (its button or back) that the ad is dismissed, once.
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import ad.reward.cache.RewardAdCache;

public class RewardVideoAdActivity extends Activity {
    private RewardVideoAd.RewardVideoInteractionListener listener;
    private boolean dismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        TextView close = new TextView(this);
        close.setText("Close");
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
        listener = RewardAdCache.getInstance().getListener(adId());
        if (listener != null) {
            listener.onAdPresent();
            listener.onVideoComplete();
        }
    }

    private long adId() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof Long) {
                    return extras.getLong(key);
                }
            }
        }
        return -1;
    }

    @Override
    public void finish() {
        if (!dismissed && listener != null) {
            dismissed = true;
            listener.onAdDismissed();
        }
        super.finish();
    }
}
