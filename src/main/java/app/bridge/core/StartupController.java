/*
 * Sets up play-time tracking. start makes sure the hub holds a record under key 0. Once per
 * process, it registers activity callbacks that start all records on each resume and flush them on
 * each pause. forwardEvent passes a named event and its parameters straight to the analytics
 * bridge.
 */
package app.bridge.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talmetec.AnalyticsBridge;

import java.util.HashMap;

import app.stats.TimeRecord;
import app.stats.TimeTrackerHub;
import sdk.lifecycle.SdkManager;

// Starts the play-time count: one record for the game, timed from each resume of an activity to its pause.
// The play-time events go on to analytics.
public class StartupController {
    private static final StartupController instance = new StartupController();
    private boolean started;

    public static StartupController getInstance() {
        return instance;
    }

    public synchronized void start() {
        final TimeTrackerHub hub = TimeTrackerHub.instance();
        // Runs on every call, even before the application exists, but only adds the record while
        // the hub is empty.
        if (hub.records.isEmpty()) {
            hub.records.put(0, new TimeRecord());
        }
        Application application = SdkManager.getSdkManager().getApplication();
        // Without an application nothing is registered and started stays false, so a later call
        // can try again.
        if (started || application == null) {
            return;
        }
        // Set inside the synchronized method before registering, so two calls can never register
        // the callbacks twice.
        started = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                hub.startAll();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Each pause flushes all records, closing the stretch opened at the resume before
                // it.
                hub.flushAll();
            }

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
        });
    }

    public void forwardEvent(String name, HashMap<String, String> params) {
        AnalyticsBridge.recordEventWithParams(name, params);
    }
}
