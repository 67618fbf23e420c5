/*
 * Acts as a single process-wide lifecycle listener that holds weak references to two activities.
 * Other code can ask for a host activity without keeping one alive. Destruction clears a reference
 * only while it still points at the activity being destroyed.
 */
package ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

// Follows the application's activities: the top (last resumed) one and the current (last created or resumed) one.
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker instance = new ActivityTracker();
    /**
     * Starts as an empty reference, so getTopActivity returns null before any activity has
     * resumed.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Application application) {
        // Unregistering first means a repeated register call leaves a single registration rather
        // than two that each receive every callback.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity checks leave a reference alone when an older activity dies after a newer
        // one has taken its place. For example: A resumes, then B resumes, then A is destroyed,
        // and top stays B.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
