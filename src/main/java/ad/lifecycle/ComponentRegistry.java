/*
 * A lazily created singleton that registers itself for lifecycle callbacks on first use. For each
 * ActivityCallback it records the activity ActivityTracker reports as top at registration. Only
 * onActivityPaused does any work: it calls every registered callback and passes true only to those
 * tied to the pausing activity while it finishes.
 */
package ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import ad.support.AppContext;

// Tells each registered popup, as the activity that was on top when the popup was made pauses, whether that activity
// is finishing, so that the popup closes with it and with no other activity.
public final class ComponentRegistry implements Application.ActivityLifecycleCallbacks {
    private static ComponentRegistry instance;
    /**
     * The WeakHashMap drops a key once the callback is otherwise unreachable, and the values are
     * weak too, so neither a popup nor its activity is kept alive here.
     */
    private final Map<ActivityCallback, WeakReference<Activity>> callbacks = new WeakHashMap<>();

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
            AppContext.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized void register(ActivityCallback callback) {
        // If no activity has resumed yet, the stored reference holds null, and this callback is
        // only ever told false.
        callbacks.put(callback, new WeakReference<>(ActivityTracker.getInstance().getTopActivity()));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Map<ActivityCallback, WeakReference<Activity>> current;
        synchronized (this) {
            // The copy is taken under the lock and walked outside it, so a callback that registers
            // a popup while being notified does not alter the map being iterated.
            current = new HashMap<>(callbacks);
        }
        for (Map.Entry<ActivityCallback, WeakReference<Activity>> entry : current.entrySet()) {
            // Every entry is called on each pause, most with false. Example: A finishes while P
            // (made over A) and Q (made over B) are registered, so P gets true and Q gets false.
            entry.getKey().dismissIf(activity.isFinishing() && entry.getValue().get() == activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
