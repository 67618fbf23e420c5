package app.startup;

import android.app.Application;

import ad.lifecycle.ActivityTracker;

// The ad layer's start-up work once it has the application: follow its activities.
public final class StartupTaskRunner {
    public static void initAll(Application application) {
        ActivityTracker.getInstance().register(application);
    }
}
