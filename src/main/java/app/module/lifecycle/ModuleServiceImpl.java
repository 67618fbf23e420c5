/*
 * Implements the framework's LifecycleCallbacks by forwarding each callback to the shared
 * LifecycleManager. Module loading and listener dispatch therefore follow the order in which the
 * framework calls these methods.
 */
package app.module.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import framework.platform.base.core.service.lifecycle.LifecycleCallbacks;

@ServiceImpl
public class ModuleServiceImpl implements LifecycleCallbacks {
    public ModuleServiceImpl() {
        super();
    }

    @Override
    public void activityOnCreate(Activity activity) {
        LifecycleManager.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        LifecycleManager.getInstance().activityOnPause(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        LifecycleManager.getInstance().activityOnResume(activity);
    }

    @Override
    public void attachBaseContext(Application context1, Context context2) {
        // Only the Application is passed on, and the second context is ignored. This call starts
        // module discovery and the attach pass.
        LifecycleManager.getInstance().applicationAttachBaseContext(context1);
    }

    @Override
    public void applicationOnCreate(Application context) {
        LifecycleManager.getInstance().applicationOnCreate(context);
    }

    @Override
    public void init(Context context) {
        // The context is ignored, and modules receive the SdkManager application instead.
        LifecycleManager.getInstance().init();
    }

    @Override
    public void prepare() {
        // Only creates the shared manager ahead of the other callbacks.
        LifecycleManager.getInstance();
    }
}
