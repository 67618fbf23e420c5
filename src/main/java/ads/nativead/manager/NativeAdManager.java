/*
 * Keeps two registries keyed by integer ad item id, one of native ad views and one of feed render
 * data, and uses them to choose, show and close native ad views. dispatchNativeAd resolves feed
 * data through AdManager2, picks a view class from the item's source type, ad type and template
 * id, and schedules show 200 ms later. show wires a close listener that clears both registries,
 * registers the view under the item id, and binds it to a page host. The close methods find a
 * registered view by item id or placement id and call onDismiss. One splash view is held in a
 * separate field and replaced on each showNatSplash call.
 */
package ads.nativead.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.welrora.SplashAdActivity;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.splash.overlay.BannerOverlayView;
import app.splash.overlay.JsonLayoutView;
import app.splash.overlay.NativeBannerView;
import app.splash.overlay.NativeCardView;
import app.splash.overlay.NativeCarouselView;
import app.splash.overlay.NativeDefaultView;
import app.splash.overlay.NativeFeedView;
import app.splash.overlay.NativeGroupView;
import app.splash.overlay.NativeIconView;
import app.splash.overlay.NativeSplashView;
import app.splash.overlay.NativeVideoView;
import app.util.HandlerUtils;
import app.util.Logs;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import ad.manager.PageHost;
import adsdk.ads.core.feed.view.AdActionListener;
import adsdk.ads.core.feed.view.NativeViewCloseListener;
import ad.feed.FeedAdHolder;
import ad.feed.FeedRenderCallbacks;
import sdk.lifecycle.SdkManager;

import java.util.List;

public class NativeAdManager {
    public String TAG = XorCipher.decodeXor(new byte[]{}, 103);
    /**
     * Filled by show under the item id. Every accessor ignores negative ids, so an item with id -1
     * is never stored here.
     */
    private SparseArray<AdActionListener> nativeViewArray = new SparseArray<>();
    /**
     * Feed data per item id. putNativeData keeps only the first entry for an id until it is
     * removed.
     */
    private SparseArray<FeedRenderCallbacks> nativeDataArray = new SparseArray<>();
    private NativeSplashView nativeSplashView;

    /**
     * Returns null for a negative id or an id with no registered view.
     */
    public AdActionListener getBaseNativeViewById(int id) {
        AdActionListener nativeView = null;
        if (id >= 0) {
            nativeView = nativeViewArray.get(id);
        }
        return nativeView;
    }

    public void putBaseNativeView(int id, AdActionListener nativeview) {
        if (id >= 0) {
            nativeViewArray.put(id, nativeview);
        }
    }

    public void removeBaseNativeView(int id) {
        if (id >= 0) {
            nativeViewArray.remove(id);
        }
    }

    public Object getNativeDataById(int id) {
        if (id >= 0) {
            return nativeDataArray.get(id);
        }
        return null;
    }

    /**
     * A second put for an id already present is ignored rather than overwriting. The cast throws
     * ClassCastException if data is not a FeedRenderCallbacks.
     */
    public void putNativeData(int id, Object data) {
        if (id >= 0) {
            if (nativeDataArray.get(id) == null) {
                nativeDataArray.put(id, (FeedRenderCallbacks) data);
            }
        }
    }

    /**
     * Unlike the other accessors this has no negative-id guard. Removing an absent id only logs.
     */
    public void removeNativeData(int id) {
        Logs.logMessage(TAG, StringDecryptor.decrypt2(new byte[]{}, 127));
        if (nativeDataArray.get(id) != null) {
            Logs.logMessage(TAG, StringDecryptor.decrypt2(new byte[]{}, 104) + id + XorCipher.decodeXor(new byte[]{}, 103) + nativeDataArray.size());
            nativeDataArray.remove(id);
            Logs.logMessage(TAG, XorCipher.decodeXor(new byte[]{}, 224) + nativeDataArray.size());
        } else {
            Logs.logMessage(TAG, XorCipher.decodeXor(new byte[]{}, 163) + id);
        }
    }

    /**
     * Returns true once a view is built and its show is queued. It also returns true without a
     * view in one case: the third source-type branch, when the ad type matches one specific
     * constant. Otherwise it returns false, and the unknown-type and null-view paths also drop the
     * stored feed data.
     */
    public boolean dispatchNativeAd(AdItem adItem, PageHost pageHost) {

        Logs.logTrace(TAG, XorCipher.decodeXor(new byte[]{}, 180) + adItem.getItemId());
        String adType = adItem.getSourceType();
        FeedRenderCallbacks data = AdManager2.obtain().resolveFeed(adItem);
        Application context = SdkManager.getSdkManager().getApplication();
        AdActionListener nativeview = null;
        // The cast comes before the null check, which is harmless because a null cast succeeds. A
        // non-null resolved feed must be a FeedAdHolder or this throws.
        FeedAdHolder nativeFeedHolder = (FeedAdHolder) data;
        String slotId = adItem.getSlotId();
        if (data == null) {
            Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{}, 152));
            return false;
        }
        if (adType.equals(StringDecryptor.decrypt2(new byte[]{}, 154))) {
            // Within this source type, an ad type other than one constant gets a feed view plus
            // two params, one copied from an extra. That constant instead goes through the type
            // and template chooser.
            if (!adItem.getAdType().equals(XorCipher.decodeXor(new byte[]{}, 252))) {
                nativeview = new NativeFeedView(context, nativeFeedHolder);
                adItem.putParam(XorCipher.decodeXor(new byte[]{}, 221), adItem.getExtra(StringDecryptor.decrypt2(new byte[]{}, 17)));
                adItem.putParam(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 127));
            } else {
                nativeview = getMsgViewByOpentype(context, adItem, nativeFeedHolder);
            }
        } else if (adType.equals(XorCipher.decodeXor(new byte[]{}, 128))) {
            nativeview = new NativeSplashView(context, nativeFeedHolder);
        } else if (adType.equals(StringDecryptor.decrypt2(new byte[]{}, 175))) {
            nativeview = getMsgViewByOpentype(context, adItem, nativeFeedHolder);
            if (nativeview == null) {
                if (XorCipher.decodeXor(new byte[]{}, 106).equals(adItem.getAdType())) {
                    return true;
                }
            }
        } else {
            // Unrecognised source type: the event is reported with the slot id and the cached feed
            // data is discarded.
            adItem.reportEvent(XorCipher.decodeXor(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 226) + slotId);
            Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{}, 65) + slotId);
            removeNativeData(adItem.getItemId());
            return false;
        }
        if (nativeview == null) {
            adItem.reportEvent(XorCipher.decodeXor(new byte[]{}, 77), XorCipher.decodeXor(new byte[]{}, 35));
            Logs.logTrace(TAG, XorCipher.decodeXor(new byte[]{}, 79));
            removeNativeData(adItem.getItemId());
            return false;
        } else {
            // nativeview is reassigned above, so the anonymous Runnable needs this effectively
            // final copy.
            AdActionListener view = nativeview;
            // show runs after a 200 ms delay on the handler, so the view is registered only then.
            // A close by id before that finds nothing.
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeAdManager.this.show(adItem, pageHost, view);
                }
            }, 200L);
            return true;
        }
    }

    /**
     * Sets the close listener first, then registers and binds the view. On close, an item id of -1
     * is treated as the splash case and clears nativeSplashView. Any other id removes both the
     * view and the feed data.
     */
    private void show(AdItem adBean, PageHost pageHost, AdActionListener nativeview) {
        nativeview.onDataReady(new NativeViewCloseListener() {
            @Override
            public void onClose() {
                if (adBean.getItemId() != -1) {
                    NativeAdManager.this.removeBaseNativeView(adBean.getItemId());
                    NativeAdManager.this.removeNativeData(adBean.getItemId());
                } else {
                    NativeAdManager.this.nativeSplashView = null;
                }
            }
        });
        putBaseNativeView(adBean.getItemId(), nativeview);
        if (pageHost != null) {
            // With a page host the view attaches through that host. Without one, AdManager2
            // creates a listener for the item and its attachView is used instead.
            nativeview.onBound(pageHost::attachView);
        } else {
            nativeview.onBound(AdManager2.obtain().createAdListener(adBean)::attachView);
        }
    }

    /**
     * Does nothing when the id is negative or has no registered view.
     */
    public void closeNativeAdById(int id) {
        AdActionListener baseNativeView = getBaseNativeViewById(id);
        if (baseNativeView != null) {
            baseNativeView.onDismiss();
        }
    }

    /**
     * Only event 1 is handled, and it forwards a click to the registered view. All other event
     * codes are ignored.
     */
    public void eventCallBack(int itemId, int event, Object ext) {
        AdActionListener baseView = nativeViewArray.get(itemId);
        if (event == 1) {
            baseView.onClick();
        }
    }

    private AdActionListener getMsgViewByOpentype(Context context, List<AdItem> items, List<FeedAdHolder> holders) {
        AdActionListener msgView=null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            String adType = items.get(i).getAdType();
            if (!adType.equals(XorCipher.decodeXor(new byte[]{}, 227))) {
                return msgView;
            }
        }
        return msgView;
    }

    /**
     * Selects by ad type first, then by template id. Example: for the third ad-type constant,
     * template 5 gives NativeVideoView, 6 to 8 give NativeGroupView, and 9 falls to
     * NativeCarouselView. An ad type matching none of the constants returns null.
     */
    private AdActionListener getMsgViewByOpentype(Context context, AdItem adBean, FeedAdHolder nativeFeedHolder) {
        AdActionListener nativeview = null;
        String adType = adBean.getAdType();
        int templateId = adBean.getTemplateType();
        if (adType.equals(XorCipher.decodeXor(new byte[]{}, 228))) {
            nativeview = new NativeDefaultView(context, nativeFeedHolder);
        } else if (adType.equals(XorCipher.decodeXor(new byte[]{}, 31))) {
            nativeview = new NativeIconView(context, nativeFeedHolder);
        } else if (adType.equals(StringDecryptor.decrypt2(new byte[]{}, 237))) {
            switch (templateId) {
                case 5:
                    nativeview = new NativeVideoView(context, nativeFeedHolder);
                    break;
                case 6:
                case 7:
                case 8:
                    nativeview = new NativeGroupView(context, nativeFeedHolder);
                    break;
                default:
                    nativeview = new NativeCarouselView(context, nativeFeedHolder);
            }
        } else if (adType.equals(XorCipher.decodeXor(new byte[]{}, 170))) {
            nativeview = new NativeSplashView(context, nativeFeedHolder);
        } else if (adType.equals(XorCipher.decodeXor(new byte[]{}, 128))) {
            switch (templateId) {
                case 27:
                    // Template 27 reads an extra and parses it as a list of ad items. With a
                    // non-empty string and exactly two items, an overlay is built from the raw
                    // string. With fewer than two, a plain banner is used. With three or more, no
                    // view is chosen and null is returned.
                    String Splicing = adBean.getExtra(XorCipher.decodeXor(new byte[]{}, 27));
                    List<AdItem> adList = AdManager2.obtain().parseAdList(Splicing);
                    if (!TextUtils.isEmpty(Splicing) && adList.size() == 2) {
                        nativeview = new BannerOverlayView(context, Splicing);
                    } else {
                        if (adList != null && adList.size() < 2) {
                            nativeview = new NativeBannerView(context, nativeFeedHolder);
                        }
                    }
                    break;
                case 16:
                case 17:
                case 18:
                    // Templates 16 to 18 share the card layout. Every other template of this type
                    // uses the banner view.
                    nativeview = new NativeCardView(context, nativeFeedHolder);
                    break;
                default:
                    nativeview = new NativeBannerView(context, nativeFeedHolder);
            }
        } else if (adType.equals(XorCipher.decodeXor(new byte[]{}, 183))) {
            // this type is shown in its own activity, so no view is returned
            Intent intent = new Intent(context, SplashAdActivity.class);
            // The context here is the Application, not an Activity, and starting an activity from
            // such a context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes the item id so the launched activity can look up the same ad item.
            intent.putExtra(XorCipher.decodeXor(new byte[]{}, 173), adBean.getItemId());
            context.startActivity(intent);
        }
        return nativeview;
    }

    /**
     * Scans the cached feed data for a placement id equal to dotid. It closes the first match that
     * also has a registered view, then stops. Matches with no registered view are skipped. Any
     * exception during the scan is caught and logged.
     */
    public void closeNativeAD(String dotid) {
        try {
            for (int i = 0; i < nativeDataArray.size(); i++) {
                AdItem adBean = nativeDataArray.valueAt(i).getAdItem();
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 127), XorCipher.decodeXor(new byte[]{}, 43) + adBean.getPlacementId());
                if (TextUtils.equals(adBean.getPlacementId(), dotid)) {
                    AdActionListener ter = nativeViewArray.get(adBean.getItemId());
                    if (ter == null) {
                        continue;
                    } else {
                        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 246), StringDecryptor.decrypt2(new byte[]{}, 239) + adBean.getItemId());
                        closeNativeAdById(adBean.getItemId());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logs.logThrowable(XorCipher.decodeXor(new byte[]{}, 6), XorCipher.decodeXor(new byte[]{}, 230), e);
        }
    }

    /**
     * Removes adBean from the item AdManager2 holds under the same id, then dismisses the view
     * registered for that id if present. Nothing happens when no such item exists, and every path
     * returns false.
     */
    public boolean closeEmbeddedAd(AdItem adBean) {
        AdItem eitem = AdManager2.obtain().findAdById(adBean.getItemId());
        if (eitem != null) {
            eitem.removeItem(adBean);
            AdActionListener ter = nativeViewArray.get(adBean.getItemId());
            if (ter != null) {
                ter.onDismiss();
            }
        }
        return false;
    }

    /**
     * Unlike dispatchNativeAd, this builds a JSON layout view and shows it at once, with no delay.
     * Any Throwable, including a failed cast to FeedAdHolder, gives false.
     */
    public boolean openEmbeddedAd(FeedRenderCallbacks containerData, PageHost pageHost) {
        try {
            AdItem adBean = containerData.getAdItem();
            FeedAdHolder nativeFeedHolder = (FeedAdHolder) containerData;
            JsonLayoutView jsonUI = new JsonLayoutView(SdkManager.getSdkManager().getApplication(), nativeFeedHolder);
            show(adBean, pageHost, jsonUI);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only one splash view is kept: the previous one is closed before the field is replaced. The
     * host passed to show is a listener created for the item, so binding goes through its
     * attachView.
     */
    public void showNatSplash(FeedRenderCallbacks data) {
        if (nativeSplashView != null) {
            nativeSplashView.close();
        }
        AdItem adBean = data.getAdItem();
        nativeSplashView = new NativeSplashView(SdkManager.getSdkManager().getApplication(), (FeedAdHolder) data);
        show(adBean, AdManager2.obtain().createAdListener(adBean), nativeSplashView);
    }

}
