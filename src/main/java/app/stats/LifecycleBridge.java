package app.stats;

import ad.manager.AdController;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.razerdp.annotations.modules.ServiceImpl;

import app.service.lifecycle.LifecycleCallbacks;

@ServiceImpl
public class LifecycleBridge implements LifecycleCallbacks {

    @Override
    public void prepare() {
        AdController.getInstance();
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        AdController.getInstance().applicationAttachBaseContext(application, base);
    }

    @Override
    public void init(Context context) {
        AdController.getInstance().init();
    }

    @Override
    public void applicationOnCreate(Application application) {
        AdController.getInstance().applicationOnCreate(application);
    }

    @Override
    public void activityOnCreate(Activity activity) {
        AdController.getInstance().activityOnCreate(activity);
    }

    @Override
    public void activityOnResume(Activity activity) {
        AdController.getInstance().activityOnResume(activity);
    }

    @Override
    public void activityOnPause(Activity activity) {
        AdController.getInstance().activityOnPause(activity);
    }

    @Override
    public void activityOnDestroy(Activity activity) {
        AdController.getInstance().activityOnDestroy(activity);
    }

}
