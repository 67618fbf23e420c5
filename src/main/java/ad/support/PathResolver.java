package ad.support;

import android.content.Context;

import java.io.File;

// The path of a named folder in the app's cache directory.
public final class PathResolver {
    public static String resolve(Context context, String name) {
        return new File(context.getCacheDir(), name).getPath();
    }
}
