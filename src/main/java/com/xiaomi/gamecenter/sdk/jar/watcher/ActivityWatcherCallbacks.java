/*
 * Adapts the app's activity lifecycle callbacks to an ActivityWatcher: once registered with the
 * Application, each resume and pause of any activity goes to the watcher, while creation, start,
 * stop, state saving and destruction are ignored.
 */
package com.xiaomi.gamecenter.sdk.jar.watcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Hands the app's activity resumes and pauses to an {@link ActivityWatcher}. */
public class ActivityWatcherCallbacks implements Application.ActivityLifecycleCallbacks {
    public final ActivityWatcher watcher;

    public ActivityWatcherCallbacks(ActivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        watcher.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        watcher.onActivityPaused(activity);
    }

    /**
     * The remaining callbacks stay empty because ActivityWatcher has no method for them.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
