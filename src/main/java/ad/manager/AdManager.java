package ad.manager;

import android.app.Activity;

import java.util.Iterator;

import ad.lifecycle.ActivityTracker;

// The ad registry as the formats see it: the top activity, and the ads of a slot to drop once shown.
public final class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getManager() {
        return instance;
    }

    public static AdManager getInstance() {
        return instance;
    }

    public Activity topActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public void recycleAd(AdItem item) {
        AdManager2.obtain().releaseAd(item);
    }

    // Drops the slot's ads from AdManager2's registry.
    public void removeAd(String slotId) {
        Iterator<AdItem> it = AdManager2.obtain().adsById.values().iterator();
        while (it.hasNext()) {
            AdItem item = it.next();
            if (item.getAdId().equals(slotId)) {
                it.remove();
            }
        }
    }

    public void removeAdItem(String slotId) {
        removeAd(slotId);
    }
}
