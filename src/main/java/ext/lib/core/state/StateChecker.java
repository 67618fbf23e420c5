package ext.lib.core.state;

import android.app.Activity;
import android.os.Process;

import ad.lifecycle.ActivityTracker;

/** The game's run state: whether one of its screens is in front, and leaving the game. */
public class StateChecker {

    public static boolean isActive() {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        return top != null && !top.isFinishing();
    }

    /** Closes the game's screens and ends its process. */
    public static void handleExit(Activity activity) {
        if (activity != null) {
            activity.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
