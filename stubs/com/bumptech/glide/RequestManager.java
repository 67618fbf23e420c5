// Stand-in for Glide's RequestManager: starts a request for a model.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Unlike Glide's RequestManager, requests here follow no activity lifecycle.
 */
public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context);
    }

    public RequestBuilder<Drawable> load(String model) {
        return new RequestBuilder<Drawable>(context).load(model);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return new RequestBuilder<Drawable>(context).load(resourceId);
    }
}
