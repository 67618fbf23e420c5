/*
 * Relays each activity lifecycle event from the Application to the app layer's parts in a fixed
 * order: the registered LifecycleCallbacks services, then PluginManager, SdkManager and
 * SocialManager. register must run first; it replaces the service list and re-registers the one
 * static relay. Create, resume, pause and destroy reach all four parts; start and stop reach only
 * SdkManager and SocialManager; saving state reaches only SocialManager. Destroy ends with
 * Singleton.dispatchActivityExit, after every part has seen it.
 */
package sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jyn.social.SocialManager;
import com.plugin.manager.PluginManager;

import java.util.ArrayList;
import java.util.List;

import app.singleton.Singleton;
import framework.platform.base.core.service.lifecycle.LifecycleCallbacks;

// The start's relay of the activities' lifecycle to the parts of the layer that take it: the lifecycle services,
// the analytics plug-ins, the hub with its pay plug-ins and the social agents.
public final class SdkBootstrap implements Application.ActivityLifecycleCallbacks {
    /**
     * One shared instance, so the unregister in register removes any earlier registration of it.
     */
    private static final SdkBootstrap relay = new SdkBootstrap();
    /**
     * Static and replaced wholesale by each register call; every lifecycle callback iterates it.
     */
    private static final List<LifecycleCallbacks> services = new ArrayList<>();

    public static void register(Application application, List<LifecycleCallbacks> lifecycleServices) {
        // Clearing before adding means a second register call replaces the services rather than
        // adding to them.
        services.clear();
        services.addAll(lifecycleServices);
        // Unregistering first keeps a repeated register from delivering each event twice.
        application.unregisterActivityLifecycleCallbacks(relay);
        application.registerActivityLifecycleCallbacks(relay);
    }

    // A launch that only brings the running app to the front hands its intent to the parts that take one.
    public static void dispatchNewIntent(Activity activity, Intent intent) {
        // SdkManager gets only the intent; SocialManager also gets the activity.
        SdkManager.getSdkManager().activityOnNewIntent(intent);
        SocialManager.getInstance().activityOnNewIntent(activity, intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleCallbacks service : services) {
            // Services see each event before the plug-ins and managers.
            service.activityOnCreate(activity);
        }
        PluginManager.getInstance().activityOnCreate(activity);
        SdkManager.getSdkManager().activityOnCreate(activity);
        SocialManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkManager.getSdkManager().activityOnStart(activity);
        SocialManager.getInstance().activityonStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleCallbacks service : services) {
            service.activityOnResume(activity);
        }
        PluginManager.getInstance().activityOnResume(activity);
        SdkManager.getSdkManager().activityOnResume(activity);
        SocialManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleCallbacks service : services) {
            service.activityOnPause(activity);
        }
        PluginManager.getInstance().activityOnPause(activity);
        SdkManager.getSdkManager().activityOnPause(activity);
        SocialManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SdkManager.getSdkManager().activityOnStop(activity);
        SocialManager.getInstance().activityOnStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        SocialManager.getInstance().activityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleCallbacks service : services) {
            // activityOnDestroy has an empty default, so a service that doesn't override it
            // ignores this step.
            service.activityOnDestroy(activity);
        }
        PluginManager.getInstance().activityOnDestroy(activity);
        SdkManager.getSdkManager().activityOnDestroy(activity);
        SocialManager.getInstance().activityOnDestroy(activity);
        // Runs last, once every other part has handled the destroy.
        Singleton.dispatchActivityExit(activity);
    }
}
