package framework.platform.base.core.service.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

// A service that follows the application and activity lifecycle, as the start hands it on.
public interface LifecycleCallbacks {
    void prepare();

    void attachBaseContext(Application application, Context base);

    void init(Context context);

    void applicationOnCreate(Application application);

    void activityOnCreate(Activity activity);

    void activityOnResume(Activity activity);

    void activityOnPause(Activity activity);

    default void activityOnDestroy(Activity activity) {
    }
}
