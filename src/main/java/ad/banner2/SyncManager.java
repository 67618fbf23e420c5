/*
 * Routes ad items to one of seven handler objects, choosing the handler from the item's ad type
 * string, for the load, show, close, check and timeout calls the channel receives. While
 * AdSdkInitializer reports it is not initialized, items are parked in two queues instead:
 * pendingItems for loads and pendingChecks for checks. flushPending starts SDK initialization once
 * per instance, guarded by the syncing flag. Its success callback drains pendingChecks first and
 * then resubmits pendingItems through submitItem.
 */
package ad.banner2;

import android.app.Activity;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import ad.manager.AdItem;
import ad.manager.AdChannel;
import ad.manager.PageHost;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SyncManager extends AdChannel {
    /**
     * Lazily filled by getInstance. The constructor is public, so other instances can exist, and
     * each one has its own handlers and queues.
     */
    public static SyncManager instance;
    public BannerAdFacade contactHandler;
    public FeedAdController pageHandler;
    public RewardVideoManager messageHandler;
    public InterstitialAdManager cacheHandler;
    public TemplateAdManager templateAdManager;
    public FullScreenAdManager logHandler;
    public BannerAdController sessionHandler;
    /**
     * Set when flushPending requests SDK initialization. Nothing here clears it, so an instance
     * asks for initialization once.
     */
    public boolean syncing;
    /**
     * Check requests made before the SDK is ready, each mapped to the ad id used later by
     * dispatchOperation. LinkedHashMap keeps arrival order, so the success callback dispatches
     * them in the order they came.
     */
    public Map<AdItem, String> pendingChecks = new LinkedHashMap<AdItem, String>();
    /**
     * Load requests made before the SDK is ready, keyed by ad id as a string. HashMap does not
     * keep the order in which they are resubmitted.
     */
    public Map<String, AdItem> pendingItems = new HashMap<String, AdItem>();

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Creates every handler and calls one method on each. The results of those calls are
     * discarded, so only their side effects matter here.
     */
    public SyncManager() {
        sessionHandler = new BannerAdController();
        sessionHandler.initWidth();
        cacheHandler = new InterstitialAdManager();
        cacheHandler.isSupported();
        templateAdManager = new TemplateAdManager();
        templateAdManager.isAllowed();
        pageHandler = new FeedAdController();
        pageHandler.updateFeedSize();
        contactHandler = new BannerAdFacade();
        contactHandler.isReady();
        messageHandler = new RewardVideoManager();
        messageHandler.checkPermissions();
        logHandler = new FullScreenAdManager();
        logHandler.isSupported();
    }

    public void submitItem(AdItem adItem) {
        String logType = adItem.getAdType();
        // Items are queued until the SDK has been initialized
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            // The key is the ad id turned into a string, so a second item with the same id
            // replaces the first and only the later one is resubmitted.
            pendingItems.put("" +adItem.getAdId(), adItem);
            return;
        }
        String logMsg = StringDecryptor.decrypt2(new byte[]{}, 53) + logType
                + XorCipher.decodeXor(new byte[]{}, 219) + adItem.getAdId()+ XorCipher.decodeXor(new byte[]{}, 116) + pendingItems.size();
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 72), logMsg);
        // The hash code selects the candidate ad type, the exact comparison confirms it
        int kind = -1;
        // A type whose hash matches a case but whose equals test fails leaves kind at -1, the same
        // as an unknown hash. The second switch then returns without doing anything.
        switch (logType.hashCode()) {
            case -2143881299:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 99))) {
                    kind = 0;
                }
                break;
            case -1733298371:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 237))) {
                    kind = 1;
                }
                break;
            case -1643404568:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 31))) {
                    kind = 2;
                }
                break;
            case -1396342996:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 254))) {
                    kind = 3;
                }
                break;
            case -985760068:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 250))) {
                    kind = 4;
                }
                break;
            case -895866265:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 7))) {
                    kind = 5;
                }
                break;
            case 108417:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 139))) {
                    kind = 6;
                }
                break;
            case 112202875:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 220))) {
                    kind = 7;
                }
                break;
            case 115328330:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 230))) {
                    kind = 8;
                }
                break;
            case 433879839:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 229))) {
                    kind = 9;
                }
                break;
            default:
                break;
        }
        // Kinds 0, 1, 2 and 6 share the page handler, and each of kinds 3, 5, 7 and 8 has its own
        // handler and returns at once. Only kinds 4 and 9 break out to the shared tail below.
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 6: {
                pageHandler.loadIfSupportedType(adItem);
                return;
            }
            case 3: {
                sessionHandler.startAd(adItem);
                return;
            }
            case 4: {
                // logMsg and logType are overwritten here so the trace after the switch uses a
                // message and tag specific to this kind. logType is no longer needed as the ad
                // type once kind is set.
                logMsg = XorCipher.decodeXor(new byte[]{}, 178) + logType + StringDecryptor.decrypt2(new byte[]{}, 202) + adItem.getAdId()+ StringDecryptor.decrypt2(new byte[]{}, 164) + adItem.getPlacement();
                logType = XorCipher.decodeXor(new byte[]{}, 143);
                break;
            }
            case 5: {
                contactHandler.startAd(adItem);
                return;
            }
            case 7: {
                String logMsgStr = XorCipher.decodeXor(new byte[]{}, 156) + logType + XorCipher.decodeXor(new byte[]{}, 138) + adItem.getAdId() + XorCipher.decodeXor(new byte[]{}, 225) + adItem.getPlacement();
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 208), logMsgStr);
                messageHandler.loadAd(adItem);
                return;
            }
            case 8: {
                templateAdManager.loadAdDeferred(adItem);
                return;
            }
            case 9: {
                logMsg = StringDecryptor.decrypt2(new byte[]{}, 171) + logType + XorCipher.decodeXor(new byte[]{}, 54) + adItem.getAdId()+ StringDecryptor.decrypt2(new byte[]{}, 98) + adItem.getPlacement();
                logType = StringDecryptor.decrypt2(new byte[]{}, 69);
                break;
            }
            default: {
                return;
            }
        }
        // Reached only for kinds 4 and 9. Both log with the values set in their case and then load
        // through the full-screen handler.
        Logs.logTrace(logType, logMsg);
        logHandler.loadAd(adItem);
    }

    /**
     * Shows an ad that was loaded, using the same type-to-kind mapping as submitItem, and passes
     * the host along to the chosen handler. It does not check SDK initialization. An unknown type
     * or a failed equals test returns without effect.
     */
    public void applyItem(AdItem adItem, PageHost adHost) {
        String logType = adItem.getAdType();
        int kind = -1;
        switch (logType.hashCode()) {
            case -2143881299:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 203))) {
                    kind = 0;
                }
                break;
            case -1733298371:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 86))) {
                    kind = 1;
                }
                break;
            case -1643404568:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 124))) {
                    kind = 2;
                }
                break;
            case -1396342996:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 220))) {
                    kind = 3;
                }
                break;
            case -985760068:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 176))) {
                    kind = 4;
                }
                break;
            case -895866265:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 123))) {
                    kind = 5;
                }
                break;
            case 108417:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 17))) {
                    kind = 6;
                }
                break;
            case 112202875:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 46))) {
                    kind = 7;
                }
                break;
            case 115328330:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 151))) {
                    kind = 8;
                }
                break;
            case 433879839:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 203))) {
                    kind = 9;
                }
                break;
            default:
                break;
        }
        String logMsg;
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 6: {
                pageHandler.onFeedAdReady(adItem, adHost);
                return;
            }
            case 3: {
                sessionHandler.loadBannerDelayed(adItem, adHost);
                return;
            }
            case 4: {
                // As in submitItem, logType is reused as the trace tag once the kind is fixed. For
                // example, a kind 4 item logs under this tag and then reaches
                // logHandler.showFullScreenAd.
                logMsg = XorCipher.decodeXor(new byte[]{}, 109) + logType + StringDecryptor.decrypt2(new byte[]{}, 110) + adItem.getAdId()+ XorCipher.decodeXor(new byte[]{}, 195) + adItem.getPlacement();
                logType = StringDecryptor.decrypt2(new byte[]{}, 255);
                break;
            }
            case 5: {
                contactHandler.show(adItem, adHost);
                return;
            }
            case 7: {
                String logMsgStr1 = XorCipher.decodeXor(new byte[]{}, 101) + logType + XorCipher.decodeXor(new byte[]{}, 231) + adItem.getAdId() + StringDecryptor.decrypt2(new byte[]{}, 195) + adItem.getPlacement();
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 123), logMsgStr1);
                messageHandler.showAd(adItem, adHost);
                return;
            }
            case 8: {
                templateAdManager.onTemplateLoaded(adItem, adHost);
                return;
            }
            case 9: {
                logMsg = XorCipher.decodeXor(new byte[]{}, 16) + logType + StringDecryptor.decrypt2(new byte[]{}, 115) + adItem.getAdId()+ StringDecryptor.decrypt2(new byte[]{}, 118) + adItem.getPlacement();
                logType = XorCipher.decodeXor(new byte[]{}, 212);
                break;
            }
            default: {
                return;
            }
        }
        Logs.logTrace(logType, logMsg);
        logHandler.showFullScreenAd(adItem, adHost);
    }

    /**
     * Closes an ad for its type. Unlike the load and show paths, each case breaks instead of
     * returning, and nothing runs after the switch.
     */
    public void processItem(AdItem adItem) {
        String logType = adItem.getAdType();
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 195), StringDecryptor.decrypt2(new byte[]{}, 32) + logType);
        int kind = -1;
        switch (logType.hashCode()) {
            case -2143881299:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 146))) {
                    kind = 0;
                }
                break;
            case -1733298371:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 87))) {
                    kind = 1;
                }
                break;
            case -1643404568:
                if (logType.equals(XorCipher.decodeXor(new byte[]{}, 220))) {
                    kind = 2;
                }
                break;
            case -1396342996:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 224))) {
                    kind = 3;
                }
                break;
            case -985760068:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 205))) {
                    kind = 4;
                }
                break;
            case -895866265:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 0))) {
                    kind = 5;
                }
                break;
            case 108417:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 251))) {
                    kind = 6;
                }
                break;
            case 112202875:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 254))) {
                    kind = 7;
                }
                break;
            case 115328330:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 212))) {
                    kind = 8;
                }
                break;
            case 433879839:
                if (logType.equals(StringDecryptor.decrypt2(new byte[]{}, 70))) {
                    kind = 9;
                }
                break;
            default:
                break;
        }
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 6: {
                pageHandler.release(adItem);
                break;
            }
            case 3: {
                sessionHandler.cacheBanner(adItem);
                break;
            }
            case 5: {
                contactHandler.release(adItem);
                break;
            }
            case 8: {
                templateAdManager.closeAd(adItem);
                break;
            }
            case 7: {
                messageHandler.dismissAd(adItem);
                break;
            }
            // Kinds 4 and 9 are both released through the full-screen handler, matching the kinds
            // that load and show through it.
            case 4:
            case 9: {
                logHandler.destroyAd(adItem);
                break;
            }
            // An unknown or mismatched type is ignored, with no log entry.
            default: {
                break;
            }
        }
    }

    /**
     * Builds a check request from the four arguments plus two fixed key/value pairs, six entries
     * in all, and wraps the map in an AdItem. The item is dispatched at once if the SDK is up, or
     * parked otherwise.
     */
    public void logEvent(String placement, String token, String code, String requestId) {
        HashMap<String, String> params = new HashMap<>();
        params.put(XorCipher.decodeXor(new byte[]{}, 124), placement);
        params.put(XorCipher.decodeXor(new byte[]{}, 81), token);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 124), code);
        params.put(XorCipher.decodeXor(new byte[]{}, 162), requestId);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 197), StringDecryptor.decrypt2(new byte[]{}, 43));
        params.put(StringDecryptor.decrypt2(new byte[]{}, 194), XorCipher.decodeXor(new byte[]{}, 7));
        AdItem item = new AdItem(params);
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            // The item waits for the SDK, which flushPending starts
            pendingChecks.put(item, requestId);
            // The token argument serves as the app id for initialization, and requestId becomes
            // the value later given to dispatchOperation.
            flushPending(token, requestId);
            return;
        }
        dispatchOperation(item, requestId);
    }

    /**
     * Uses the first argument as the app id and always returns true. Called with no arguments,
     * data[0] throws ArrayIndexOutOfBoundsException.
     */
    public boolean recordEvent(String... data) {
        flushPending(data[0], null);
        return true;
    }

    /**
     * Hands the item to all seven handlers in turn, whatever its ad type. This is the only method
     * here that calls cacheHandler after construction.
     */
    public void routeItem(AdItem adItem) {
        sessionHandler.destroyBanner(adItem);
        cacheHandler.destroyAd(adItem);
        templateAdManager.forgetAd(adItem);
        pageHandler.releaseFeedAd(adItem);
        contactHandler.load(adItem);
        messageHandler.destroyAd(adItem);
        logHandler.removeAd(adItem);
    }

    public void flushPending(String appId, String adId) {
        // Both conditions must hold. Once initialized, or once a request is already in flight,
        // later calls do nothing, and items queued meanwhile wait for the first callback.
        if (!AdSdkInitializer.getInstance().isInitialized() && !syncing) {
            syncing = true;
            AdSdkInitializer.getInstance().init(appId, new AdSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {
                    String logMsg2 = StringDecryptor.decrypt2(new byte[]{}, 147) + pendingItems.size();
                    Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 12), logMsg2);
                    // Checks are dispatched before loads, and dispatchOperation does not touch
                    // pendingChecks, so iterating and then clearing is consistent.
                    for (Map.Entry<AdItem, String> check : pendingChecks.entrySet()) {
                        dispatchOperation(check.getKey(), check.getValue());
                    }
                    pendingChecks.clear();
                    if (pendingItems != null && pendingItems.size() > 0) {
                        Collection<AdItem> values = pendingItems.values();
                        for (AdItem item: values) {
                            // Goes through the full type switch again, now after initialization
                            // has reported success.
                            submitItem(item);
                        }
                        pendingItems.clear();
                    }
                }
            });
        }
    }

    /**
     * Picks the handler by comparing adId with a fixed string: on a match the item is cached
     * through contactHandler, and any other id, null included, goes to pageHandler.requestFeedAd.
     */
    public final void dispatchOperation(AdItem adItem, String adId) {
        if (TextUtils.equals(adId, XorCipher.decodeXor(new byte[]{}, 154))) {
            contactHandler.cacheAd(adItem);
        }else {
            pageHandler.requestFeedAd(adItem);
        }
    }

    /**
     * Same decision as logEvent, but for an existing item. Its own app id starts initialization,
     * and its ad id is stored for the later dispatch.
     */
    public void submitOrDispatch(AdItem adItem, String adId) {
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            // Remember the item and initialize the SDK first
            pendingChecks.put(adItem, adId);
            flushPending(adItem.getAppId(), adId);
        }else {
            dispatchOperation(adItem, adId);
        }
    }

    public void onActivityResumed(Activity activity) {

    }

    // ---- the channel as AdManager2 drives it ----

    @Override
    public boolean init(Activity activity) {
        // Does no setup and ignores the activity. Real startup is deferred to the first load or
        // check.
        return true;
    }

    // The channel goes by its class name, as the config lists it.
    @Override
    public String getName() {
        return getClass().getName();
    }

    // Starts the SDK with the item's app id where it isn't yet; the item waits for it.
    @Override
    public void loadAD(AdItem item) {
        // recordEvent runs first so initialization is requested before submitItem decides whether
        // to queue. Even so, a first call normally queues the item, since initialization has only
        // just been started.
        recordEvent(item.getAppId());
        submitItem(item);
    }

    @Override
    public void openAD(AdItem item, PageHost host) {
        applyItem(item, host);
    }

    @Override
    public void closeAD(AdItem item) {
        processItem(item);
    }

    @Override
    public void checkAD(AdItem item) {
        // The item's own ad id is the value dispatchOperation compares, now or after
        // initialization.
        submitOrDispatch(item, item.getAdId());
    }

    @Override
    public void clearTimeOutAd(AdItem item) {
        // A timed-out item is released from every handler, not only the one its type would select.
        routeItem(item);
    }


}
