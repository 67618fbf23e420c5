/*
 * Loads one template ad for each item, stores it by item id, and gives the item a FeedAdHolder.
 * The ad's showAd runs only when the holder reports that its container has been created.
 * releaseFeedAd destroys and forgets the stored ad. updateFeedSize must run before any request;
 * otherwise feedWidth is 0 and the requested image is 0 by 0.
 */
package ad.banner2;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

import ad.feed.AdContainer;
import ad.feed.FeedAdHolder;
import ad.feed.FeedRenderCallbacks;
import ad.manager.AdItem;
import ad.manager.NativeAdProxy;
import ad.manager.PageHost;
import app.util.AdSizeInfo;
import app.util.DeviceInfo;
import sdk.lifecycle.SdkManager;

// The feed formats of the mediation channel: a feed ad loads as a template ad into a holder that the native ad
// views show; the ad renders once a view has laid out its container.
public class FeedAdController {
    /**
     * The shorter side of the screen size, so the width fits in either orientation.
     */
    public int feedWidth;
    public SparseArray<MMTemplateAd> ads = new SparseArray<>();

    /**
     * Always returns true.
     */
    public boolean updateFeedSize() {
        AdSizeInfo size = DeviceInfo.getScreenSize(SdkManager.getSdkManager().getApplication());
        feedWidth = Math.min(size.getWidth(), size.getHeight());
        return true;
    }

    public void loadIfSupportedType(AdItem item) {
        requestFeedAd(item);
    }

    public void requestFeedAd(final AdItem item) {
        final Activity activity = SdkManager.getSdkManager().getCurrentActivity();
        if (activity == null) {
            // Without a current activity no container can be built, so the error is reported at
            // once and nothing is requested.
            item.reportLoadError("", "no activity", "", "");
            return;
        }
        final FrameLayout container = new FrameLayout(activity);
        MMAdConfig config = new MMAdConfig();
        config.imageWidth = feedWidth;
        // The height is 16:9 from the width; for example, a width of 1080 gives 9720 / 16 = 607,
        // with integer division dropping the .5.
        config.imageHeight = feedWidth * 9 / 16;
        config.adCount = 1;
        config.setTemplateContainer(container);
        new MMAdTemplate(activity, item.getAdId()).load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                item.reportLoadError("", error.errorMessage, "" + error.errorCode, error.externalErrorCode);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> loaded) {
                // A null or empty result is reported as a load error. Only the first ad is used,
                // which matches adCount of 1.
                if (loaded == null || loaded.isEmpty()) {
                    item.reportLoadError("", "no ad", "", "");
                    return;
                }
                final MMTemplateAd ad = loaded.get(0);
                // The ad is stored before it is shown, so releaseFeedAd can find it later; an
                // entry with the same id is replaced.
                ads.put(item.getId(), ad);
                FeedAdHolder holder = new FeedAdHolder(activity.getApplication(), item);
                holder.setAd(ad);
                holder.attachTo(container);
                holder.setCallbacks(new FeedRenderCallbacks.ContainerCallback() {
                    @Override
                    public void onContainerCreated(AdContainer adContainer, List<View> views, FrameLayout.LayoutParams params) {
                        // The interaction listener gets null where TemplateAdManager passes
                        // itself.
                        ad.showAd(new AdInteractionListener(null, item));
                    }
                });
                item.markLoaded();
                item.setHolder(holder);
            }
        });
    }

    public void onFeedAdReady(AdItem item, PageHost host) {
        NativeAdProxy.getInstance().dispatchNativeAd(item, host);
    }

    public void release(AdItem item) {
        NativeAdProxy.getInstance().closeNativeAd(item.getId());
    }

    /**
     * The entry is removed whether or not an ad was stored, and the native data is dropped in
     * every case.
     */
    public void releaseFeedAd(AdItem item) {
        MMTemplateAd ad = ads.get(item.getId());
        ads.remove(item.getId());
        if (ad != null) {
            ad.destroy();
        }
        NativeAdProxy.getInstance().removeNativeData(item.getId());
    }
}
