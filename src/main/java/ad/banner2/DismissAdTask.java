/*
 * Main-thread dismissal cleanup finds the ad by the listener item's id through AdManager2,
 * releases it, and then marks the item dismissed.
 */
package ad.banner2;

import ad.manager.AdManager2;

public class DismissAdTask implements Runnable {
    public final AdInteractionListener listener;

    public DismissAdTask(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdManager2 manager = AdManager2.obtain();
        int placement = listener.item.getId();
        manager.releaseAd(manager.findAdById(placement));
        listener.item.markDismissed();
    }
}
