// Stand-in for the ad SDK's install-activation popup view, style B: style A with the app's icon, loaded through the
// project's image cache.
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import image.cache.ImageCache;

public class ActivatePopupStyleViewB extends ActivatePopupStyleViewA {
    private final ImageView image;

    private ActivatePopupStyleViewB(Context context) {
        super(context);
        image = new ImageView(context);
        addView(image, 0);
    }

    public static ActivatePopupStyleViewB create(Activity activity) {
        return new ActivatePopupStyleViewB(activity);
    }

    public void setImage(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        ImageCache.shared().load(getContext(), url, new ImageCache.Callback() {
            @Override
            public void onBitmap(String u, final Bitmap bitmap) {
                image.post(() -> image.setImageBitmap(bitmap));
            }

            @Override
            public void onError(String u, String message) {
            }
        });
    }
}
