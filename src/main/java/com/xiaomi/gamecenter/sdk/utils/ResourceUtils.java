package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

/** The SDK's resources are looked up by name in the app's package; 0 where there is none of that name. */
public class ResourceUtils {
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }
}
