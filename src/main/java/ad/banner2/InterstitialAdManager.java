/*
 * Keeps Xiaomi interstitial ads keyed by AdItem id and releases them on request.
 */
package ad.banner2;

import android.util.SparseArray;

import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import ad.manager.AdItem;

public class InterstitialAdManager {
    public SparseArray<MMInterstitialAd> interstitialAds = new SparseArray();

    public boolean isSupported(String... adServiceFilters) {
        return true;
    }

    /**
     * Removes and destroys this id's ad. A missing entry or null item throws, and the exception is
     * silently caught.
     */
    public void destroyAd(AdItem adItem) {
        try {
            int tag = adItem.getId();
            MMInterstitialAd interstitialAd = this.interstitialAds.get(tag);
            this.interstitialAds.remove(tag);
            interstitialAd.onDestroy();
        } catch (Exception e) {
        }
    }
}
