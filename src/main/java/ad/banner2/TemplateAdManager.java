/*
 * Loads and shows template ads for ad items. loadAdDeferred posts startLoadAd to the main thread;
 * startLoadAd inflates a layout and passes its container to requestTemplateAd. On load, a
 * FeedAdHolder is stored in ads, and a destroy listener and a container callback are attached.
 * When the container is created, expandAdLayout may stretch the banner container, and then
 * showInGroup shows the ad. containers and activeAdId track shown views, and are cleared by
 * removeAdView, forgetAd and the destroy listener.
 */
package ad.banner2;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ex.qqdzz.mi.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.feed.AdContainer;
import ad.feed.FeedAdHolder;
import ad.feed.FeedRenderCallbacks;
import ad.manager.PageHost;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.toast.ViewUtils;
import ad.support.ThreadUtils;
import app.util.Logs;
import sdk.lifecycle.SdkManager;

import java.util.List;

public class TemplateAdManager {

    /**
     * The activity that was current at the last startLoadAd; it is null after a call made with no
     * current activity.
     */
    public Activity activity;
    /**
     * Holders that are loaded but not yet shown; showInGroup takes the entry out.
     */
    public SparseArray<FeedAdHolder> ads = new SparseArray();
    /**
     * Container views that are currently shown, by item id; removeAdView detaches them from their
     * parent.
     */
    public SparseArray<ViewGroup> containers = new SparseArray();
    // id of the item whose container was last shown; -2 while none
    public int activeAdId = -2;

    /**
     * Requests one ad at 1080 by 1920 into the given container, which gets 1 pixel of padding on
     * each side. onCreate is called on the template before load.
     */
    public final void requestTemplateAd(final Activity activity, final AdItem item, final ViewGroup container) {
        String tag = XorCipher.decodeXor(new byte[]{}, 139);
        String message = StringDecryptor.decrypt2(new byte[]{}, 87);
        Logs.logTrace(tag, message);
        MMAdTemplate mMAdTemplate = new MMAdTemplate(activity, item.getAdId());
        mMAdTemplate.onCreate();
        MMAdConfig config = new MMAdConfig();
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        config.adCount = 1;
        container.setPadding(1, 1, 1, 1);
        config.setTemplateContainer(container);
        MMAdTemplate.TemplateAdListener listener = new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoadError(MMAdError error) {
                String text = StringDecryptor.decrypt2(new byte[]{}, 3) + error.errorCode
                        + StringDecryptor.decrypt2(new byte[]{}, 180) + error.externalErrorCode
                        + StringDecryptor.decrypt2(new byte[]{}, 200) + error.errorMessage;
                String logTag = StringDecryptor.decrypt2(new byte[]{}, 77);
                Logs.logInfo(logTag, text);
                String code = String.valueOf(error.errorCode);
                String detail = XorCipher.decodeXor(new byte[]{}, 205) + error.externalErrorCode
                        + StringDecryptor.decrypt2(new byte[]{}, 122) + error.errorMessage;
                // After reporting the error, any container shown for this item is removed.
                item.reportLoadError(StringDecryptor.decrypt2(new byte[]{}, 48), "", code, detail);
                removeAdView(item);
            }

            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> ads) {
                // The item is marked loaded before the result is checked, so an empty result still
                // reports a load error for an already-marked item.
                item.markLoaded();
                if (ads != null) {
                    int count = ads.size();
                    if (count > 0) {
                        final MMTemplateAd ad = ads.get(0);
                        if (ad != null) {
                            final FeedAdHolder holder = new FeedAdHolder(
                                    SdkManager.getSdkManager().getApplication(),
                                    item
                            );
                            Resources res = SdkManager.getSdkManager().getApplication().getResources();
                            // A mutable RGB_565 copy of the logo is made for each loaded ad.
                            Bitmap logo = BitmapFactory.decodeResource(res, R.drawable.mi_adlogo)
                                    .copy(Bitmap.Config.RGB_565, true);
                            holder.setLogo(logo);
                            holder.setAd(ad);
                            String tag = StringDecryptor.decrypt2(new byte[]{}, 142);
                            holder.setTag(tag);
                            holder.attachTo(container);
                            // The holder is stored before the callbacks are attached, because the
                            // container callback's showInGroup reads it from ads.
                            TemplateAdManager.this.ads.put(item.getId(), holder);
                            TemplateAdManager.this.registerDestroyListener(item, ad);
                            TemplateAdManager.this.attachLayoutListener(item, holder);
                            item.setHolder(holder);

                            String loadedText = XorCipher.decodeXor(new byte[]{}, 117) + item.getId();
                            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 165), loadedText);
                            return;
                        }
                    }
                }
                // Reached when the list is null, empty, or starts with null.
                String emptyTag = XorCipher.decodeXor(new byte[]{}, 17);
                String emptyText = StringDecryptor.decrypt2(new byte[]{}, 66);
                Logs.logInfo(emptyTag, emptyText);
                String errorCode = XorCipher.decodeXor(new byte[]{}, 123);
                String errorText = XorCipher.decodeXor(new byte[]{}, 120);
                item.reportLoadError(errorCode, errorText, "", "");
            }
        };
        mMAdTemplate.load(config, listener);
        return;
    }

    public void closeAd(AdItem pageTemplateUtil) {
        this.removeAdView(pageTemplateUtil);
        return;
    }

    /**
     * Stores the current activity in the field. With none, it reports an error and stops.
     * Otherwise it inflates mi_template_msg without a parent and uses its ou8 child as the ad
     * container.
     */
    public final void startLoadAd(AdItem pageTemplateUtil) {
        activity = SdkManager.getSdkManager().getCurrentActivity();
        if (activity == null) {
            String str = StringDecryptor.decrypt2(new byte[]{}, 235);
            String str2 = StringDecryptor.decrypt2(new byte[]{}, 165);
            Logs.logInfo(str, str2);
            String errorText = XorCipher.decodeXor(new byte[]{}, 243);
            String errorDesc = StringDecryptor.decrypt2(new byte[]{}, 51);
            pageTemplateUtil.reportError(errorText, errorDesc, "", "");
        } else {
            String info = StringDecryptor.decrypt2(new byte[]{}, 65) + pageTemplateUtil.getAdId();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 44), info);

            LayoutInflater inflater = activity.getLayoutInflater();
            int layoutId = R.layout.mi_template_msg;
            View view = inflater.inflate(layoutId, null, false);
            int tid = R.id.ou8;
            ViewGroup container = view.findViewById(tid);
            Activity act = activity;
            requestTemplateAd(act, pageTemplateUtil, container);
        }
        return;
    }

    /**
     * A null item is ignored. Resetting activeAdId when this item was active lets a later
     * container callback for the same id show again. The holder in ads is not touched.
     */
    public final void removeAdView(AdItem pageTemplateUtil) {
        String str = StringDecryptor.decrypt2(new byte[]{}, 207);
        String str2 = StringDecryptor.decrypt2(new byte[]{}, 114);
        Logs.logTrace(str, str2);
        if (pageTemplateUtil != null) {
            SparseArray<ViewGroup> views = this.containers;
            int key = pageTemplateUtil.getId();
            ViewGroup view = views.get(key);
            ViewUtils.removeFromParent(view);
            if (activeAdId == key) {
                activeAdId = -2;
            }
            SparseArray<ViewGroup> remaining = this.containers;
            int removeKey = pageTemplateUtil.getId();
            remaining.remove(removeKey);
        }
        return;
    }

    /**
     * When the item is destroyed, its container entry is dropped and the template ad is destroyed;
     * ads and activeAdId are left as they are.
     */
    public final void registerDestroyListener(final AdItem item, final MMTemplateAd ad) {
        AdItem.AdItemListener adItemListener = new AdItem.AdItemListener() {
            @Override
            public void onDestroyed() {
                if (item != null) {
                    containers.remove(item.getId());
                }

                if (ad != null) {
                    ad.destroy();
                }
                return;
            }
        };
        item.setDestroyListener(adItemListener);
        return;
    }


    /**
     * For the item that is already active, a repeated callback does nothing. On the first call,
     * the banner is expanded first, then the item is marked active, its container is recorded, and
     * the ad is shown.
     */
    public final void attachLayoutListener(final AdItem item, FeedAdHolder holder) {
        FeedRenderCallbacks.ContainerCallback cb = new FeedRenderCallbacks.ContainerCallback() {
            @Override
            public void onContainerCreated(AdContainer adContainer, List<View> views, FrameLayout.LayoutParams params) {
                String tag = XorCipher.decodeXor(new byte[]{}, 22);
                String message = StringDecryptor.decrypt2(new byte[]{}, 169);
                Logs.logTrace(tag, message);
                int currentId = TemplateAdManager.this.activeAdId;
                // only react once per item
                if (currentId != item.getId()) {
                    TemplateAdManager.this.expandAdLayout(item);
                    TemplateAdManager.this.activeAdId = item.getId();
                    ViewGroup group = (ViewGroup) adContainer.getView();
                    SparseArray<ViewGroup> views2 = TemplateAdManager.this.containers;
                    int key = item.getId();
                    views2.put(key, group);
                    TemplateAdManager.this.showInGroup(item, group);
                }
            }
        };
        holder.setCallbacks(cb);
        return;
    }

    /**
     * The holder is taken out of ads as its ad is shown, so ads only holds ads that have not been
     * shown. The manager passes itself to the interaction listener.
     */
    public final void showInGroup(final AdItem pageTemplateUtil, final ViewGroup adViewGroup) {
        String str = XorCipher.decodeXor(new byte[]{}, 58);
        String str2 = XorCipher.decodeXor(new byte[]{}, 119);
        Logs.logTrace(str, str2);

        FeedAdHolder adHolder = this.ads.get(pageTemplateUtil.getId());
        this.ads.remove(pageTemplateUtil.getId());
        MMTemplateAd object = (MMTemplateAd) adHolder.getTemplateAd();
        object.showAd(new AdInteractionListener(this, pageTemplateUtil));
        return;
    }

    /**
     * Posts to the main thread, because startLoadAd inflates views and reads the current activity.
     */
    public void loadAdDeferred(final AdItem apkUtil) {
        ThreadUtils.runOnMainThread(
             new Runnable() {
                 @Override
                 public void run() {
                     TemplateAdManager.this.startLoadAd(apkUtil);
                     return;
                 }
                }
           );
        return;
    }

    public void onTemplateLoaded(final AdItem item, final PageHost info) {
        return;
    }

    /**
     * Clears ads, containers and activeAdId without detaching views or destroying the ad. Any
     * exception, such as from a null item, is swallowed.
     */
    public void forgetAd(AdItem pageTemplateUtil) {
        try {
            int key = pageTemplateUtil.getId();
            this.ads.remove(key);
            this.containers.remove(key);
            if (activeAdId == key) {
                activeAdId = -2;
            }
        } catch (Exception ignore) {

        }
        return;
    }

    /**
     * A container whose name equals the fixed excluded name is skipped, and so is a landscape
     * slot. Otherwise the named banner container's width and height become -1, which is
     * MATCH_PARENT. A null name is never equal, so it is expanded.
     */
    public final void expandAdLayout(AdItem pageTemplateUtil) {
        String containerName = pageTemplateUtil.getContainerName();
        String excludedName = StringDecryptor.decrypt2(new byte[]{}, 140);
        if (!excludedName.equals(containerName)) {
            boolean landscape = this.isLandscapeLayout(pageTemplateUtil);
            if (!landscape) {
                AdManager2 manager = AdManager2.obtain();
                FrameLayout layout = manager.getBannerContainer(containerName);
                // The cast requires that the banner container's parent gives it FrameLayout layout
                // params.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.height = -1;
                layoutParams.width = -1;
                layout.setLayoutParams(layoutParams);
            }
        }
        return;
    }

    /**
     * Returns true for any input, including none.
     */
    public boolean isAllowed(String... str) {
        return true;
    }


    /**
     * True only when the slot type contains a fixed marker and the current activity is in
     * landscape. It needs a current activity and a non-null slot type.
     */
    public final boolean isLandscapeLayout(AdItem pageTemplateUtil) {
        String slotType = pageTemplateUtil.getSlotType();
        SdkManager manager = SdkManager.getSdkManager();
        Activity current = manager.getCurrentActivity();
        Resources res = current.getResources();
        Configuration configuration = res.getConfiguration();
        int orientation = configuration.orientation;
        String marker = XorCipher.decodeXor(new byte[]{}, 15);
        // 2 is landscape orientation
        return slotType.contains(marker) && orientation == 2;
    }
}
