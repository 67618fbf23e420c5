package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

// An ad channel that AdManager2 loads by class name: it loads, opens, closes, checks and clears the ads of its source.
public abstract class AdChannel {
    public abstract boolean init(Activity activity);

    public abstract String getName();

    public void applicationAttachBaseContext(Application application, Context base) {
    }

    public void applicationOnCreate(Application application) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public abstract void loadAD(AdItem item);

    public abstract void openAD(AdItem item, PageHost host);

    public abstract void closeAD(AdItem item);

    public abstract void checkAD(AdItem item);

    public abstract void clearTimeOutAd(AdItem item);

    public void loadAdSource(AdSourceInfo sourceInfo) {
    }
}
