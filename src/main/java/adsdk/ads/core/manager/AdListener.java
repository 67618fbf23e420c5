package adsdk.ads.core.manager;

import android.view.View;

// Told when a native ad's view has its content and can be placed.
public interface AdListener {
    void onComplete(View view, String adId);
}
