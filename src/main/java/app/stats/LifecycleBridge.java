/*
 * Marked @ServiceImpl, this class implements LifecycleCallbacks by forwarding each application and
 * Activity lifecycle call to the AdController singleton. It holds no state of its own, so call
 * order is whatever the host framework delivers.
 */
package app.stats;

import ad.manager.AdController;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import framework.platform.base.core.service.lifecycle.LifecycleCallbacks;

@ServiceImpl
public class LifecycleBridge implements LifecycleCallbacks {

    /**
     * Only obtains the singleton, which makes AdController exist before any later callback uses
     * it.
     */
    @Override
    public void prepare() {
        AdController.instance();
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        AdController.instance().applicationAttachBaseContext(application, base);
    }

    /**
     * The context argument is not passed on; AdController.init takes no parameters.
     */
    @Override
    public void init(Context context) {
        AdController.instance().init();
    }

    @Override
    public void applicationOnCreate(Application application) {
        AdController.instance().applicationOnCreate(application);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        AdController.instance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        AdController.instance().activityOnResume(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        AdController.instance().activityOnPause(activity);
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        AdController.instance().activityOnDestroy(activity);
    }

}
