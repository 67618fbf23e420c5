package sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jyn.social.SocialManager;

import app.singleton.Singleton;

// The start's relay of the activities' lifecycle to the parts of the layer that take it.
public final class SdkBootstrap implements Application.ActivityLifecycleCallbacks {
    private static final SdkBootstrap relay = new SdkBootstrap();

    public static void register(Application application) {
        application.unregisterActivityLifecycleCallbacks(relay);
        application.registerActivityLifecycleCallbacks(relay);
    }

    // A launch that only brings the running app to the front hands its intent to the parts that take one.
    public static void dispatchNewIntent(Activity activity, Intent intent) {
        SocialManager.getInstance().activityOnNewIntent(activity, intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        SocialManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SocialManager.getInstance().activityonStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SocialManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SocialManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SocialManager.getInstance().activityOnStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SocialManager.getInstance().activityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        SocialManager.getInstance().activityOnDestroy(activity);
        Singleton.dispatchActivityExit(activity);
    }
}
