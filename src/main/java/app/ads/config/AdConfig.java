package app.ads.config;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import app.config.facade.ConfigFacade;
import sdk.lifecycle.SdkManager;

// The screen settings that the app's own screens and the ad formats read: orientation, window mode,
// the notice style, the main activity; the texts and links come from the splash/notice config.
public class AdConfig {
    private static AdConfig instance;
    private Activity activity;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public static AdConfig currentSdk() {
        return getInstance();
    }

    private static boolean isLandscape(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // The orientation the game runs in, for the app's own screens.
    public int getOrientation() {
        return isLandscape(SdkManager.getSdkManager().getContext())
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public int getScreenOrientation() {
        return getOrientation();
    }

    // 0 when the game runs in landscape, 1 in portrait.
    public int startIfReady() {
        return isLandscape(SdkManager.getSdkManager().getContext()) ? 0 : 1;
    }

    public int getStartState() {
        return startIfReady();
    }

    // Full screen without the system bars (as the splash config sets it), before the activity's content is set.
    public void applyTo(Activity activity) {
        splash().applyImmersive(activity);
    }

    public void prepareActivity(Activity activity) {
        applyTo(activity);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    // The notice layout: 0 for a landscape activity, 1 for a portrait one.
    public int getStyle() {
        return isLandscape(activity != null ? activity : SdkManager.getSdkManager().getContext()) ? 0 : 1;
    }

    // The launcher activity's name as Activity.getLocalClassName() gives it.
    public String getMainActivityName() {
        Context context = SdkManager.getSdkManager().getContext();
        if (context == null) {
            return "";
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        if (component == null) {
            return "";
        }
        String name = component.getClassName();
        String prefix = context.getPackageName() + ".";
        return name.startsWith(prefix) ? name.substring(prefix.length()) : name;
    }

    // The game's splash view, under a splash ad that has no host page.
    public View createView(Context context, boolean isGravity) {
        return splash().createView(context, isGravity);
    }

    // Whether the bundled configuration turns the pay limit's own switch on.
    public boolean isEnabled() {
        return "1".equals(ConfigFacade.shared().lookupValue("pay_limit", "enabled"));
    }

    public String getServiceUrl() {
        return "";
    }

    // The channel names of the splash config's list; null before the config is loaded.
    public String[] getChannels() {
        return splash().getTags();
    }

    // The age-rating level (1..3, 0 for none) and its notice, from the splash config.
    public int showDebugInfo() {
        return splash().resolveAdType();
    }

    public String getAgeTipsUrl(Context context, int level) {
        return splash().resolveAdUrl(context, level);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // The splash/notice config, which does the work of the members above.
    private static app.core.main.ads.config.AdConfig splash() {
        return app.core.main.ads.config.AdConfig.getInstance();
    }
}
