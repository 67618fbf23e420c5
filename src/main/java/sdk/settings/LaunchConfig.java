package sdk.settings;

import android.content.Context;
import android.content.Intent;

import ad.support.AppContext;

/** The app's launch settings: the activity that the launcher opens. */
public class LaunchConfig {
    private static final LaunchConfig INSTANCE = new LaunchConfig();

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }

    /** The launch activity's class name, or "" when the app has none. */
    public String getAppValue() {
        Context context = AppContext.getContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
    }
}
