package sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.umeng.commonsdk.UMConfigure;

import ad.lifecycle.ActivityTracker;
import ad.support.AppContext;

// The hub of the app layer: the application and its activities, and the callbacks that wait for its init.
public final class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private final List<InitCallback> pendingCallbacks = new ArrayList<>();
    private Application application;
    private boolean ready;

    public interface InitCallback {
        void onResult(int code);
    }

    public static SdkManager getSdkManager() {
        return instance;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    // Starts the com.umeng report under the app key and channel that the analytics server handed back.
    public void reportLaunch(String appKey, String channel, int launchType) {
        UMConfigure.init(getContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public boolean isSdkReady() {
        return ready;
    }

    // Runs the callback once init is done: now, when it already is.
    public void addPendingCallback(InitCallback callback) {
        synchronized (pendingCallbacks) {
            if (!ready) {
                pendingCallbacks.add(callback);
                return;
            }
        }
        callback.onResult(0);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        this.application = application;
        AppContext.init(application);
    }

    public void applicationOnCreate(Application application) {
        this.application = application;
        ActivityTracker.getInstance().register(application);
    }

    public void init(Context context) {
        if (application == null) {
            application = (Application) context.getApplicationContext();
        }
        List<InitCallback> callbacks;
        synchronized (pendingCallbacks) {
            ready = true;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        for (InitCallback callback : callbacks) {
            callback.onResult(0);
        }
    }
}
