/*
 * A thin front for banner ads that hands loading and showing to SplashAdManager and hands release
 * to AdManager.
 */
package ad.banner2;

import ad.manager.AdItem;
import ad.manager.AdManager;
import ad.manager.PageHost;

public class BannerAdFacade {

    public BannerAdFacade() {
    }

    /**
     * Always returns true, whatever placement ids are passed.
     */
    public boolean isReady(String... placementId) {
        return true;
    }

    public void load(final AdItem adItem) {
        SplashAdManager.getInstance().onAttach(adItem);
    }

    public void cacheAd(AdItem item) {
        SplashAdManager.getInstance().attachAndLoad(item);
    }

    public void show(final AdItem adItem, final PageHost pageHost) {
        SplashAdManager.getInstance().loadAdFrom(adItem, pageHost);
    }

    public void startAd(AdItem item) {
        item.start();
    }

    public void release(AdItem adItem) {
        // A null item is ignored; otherwise the item is hidden before its key is removed from
        // AdManager.
        if (adItem == null) return;
        adItem.hide();
        AdManager.getInstance().removeAd(adItem.getAdKey());
    }
}
