package ad.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import ad.support.AppContext;

// Tells the registered popups, as each activity pauses, whether it is finishing, so that they close with it.
public final class ComponentRegistry implements Application.ActivityLifecycleCallbacks {
    private static ComponentRegistry instance;
    private final Set<ActivityCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized ComponentRegistry getInstance() {
        if (instance == null) {
            instance = new ComponentRegistry();
            AppContext.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized void register(ActivityCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<ActivityCallback> current;
        synchronized (this) {
            current = new ArrayList<>(callbacks);
        }
        for (ActivityCallback callback : current) {
            callback.dismissIf(activity.isFinishing());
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
