// Stand-in for Glide 4 (an AAR on Maven Central, not a jar): the members the project calls, loading a local
// file, an http(s) URL or a drawable resource with BitmapFactory.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
