/*
 * Keeps one shared AdController, obtained through Singleton.getInstance, that sits between the ad
 * loading layer (AdManager2), the engine-side sink (EngineAdEvents), slot listeners, page hosts
 * and stats listeners. A load request goes through loadAdInternal, which gets a payload from
 * errwha, parses it into an AdItem through AdManager2, tags it with position extras and hands it
 * back to AdManager2 to open. Lifecycle events for that item (display, ready, state, completion,
 * report) come back here and fan out: each page host hears every event, but most events reach only
 * the first slot listener whose key matches. applicationOnCreate registers activity callbacks that
 * count started activities and arm refreshPending when the count reaches zero, and refreshIfDue
 * later loads an ad if the stay in the background was long. The counters and flags below are
 * shared between those callbacks and the ad events.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.feed.FeedRenderCallbacks;

import app.ad.config.ImageLoader;
import app.config.facade.ConfigFacade;
import app.config.hook.AdCloseHandler;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.sdk.core.base.service.AdServiceRegistry;
import app.sdk.core.base.service.api.AdService;
import app.singleton.Singleton;
import app.toast.ViewUtils;
import app.util.AssetReader;
import app.util.HandlerUtils;
import app.util.Logs;
import app.util.TextCodec;

import com.ex.qqdzz.mi.R;
import com.device.info.mxqcfh;
import com.lykljw.errwha;

import sdk.lifecycle.SdkManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdController extends Singleton {
    /**
     * Only read when the last counted activity stops: while true, going to the background does not
     * arm refreshPending.
     */
    public boolean autoRotate;
    /**
     * Holds only the most recently inflated overlay from onAdDisplay, so a second display replaces
     * the reference, and hideAdView can only remove the latest one.
     */
    public View adView;
    /**
     * In most dispatch methods only the first listener whose key matches the item is called, so a
     * later listener with the same key gets nothing; notifyCallbacks is the exception and calls
     * every listener with a matching slot.
     */
    public final ArrayList<AdSlotListener> callbacks = new ArrayList<>();
    /**
     * Stays null until loadBlockedWords finds the array in the asset; while null, isNotBlocked
     * returns true for every name.
     */
    public JSONArray blockedWords = null;
    public List<PageHost> pageHosts = new ArrayList();
    public List<StatsListener> statsListeners = new ArrayList();
    /**
     * Number of started activities that pass isNotBlocked; it goes up on start and down on stop,
     * and the decrement is guarded so it never drops below zero.
     */
    public int activityCount = 0;
    /**
     * Set by refreshIfDue once the background stay is long enough, and reset to false when a new
     * background stay begins.
     */
    public boolean longBackground = false;
    /**
     * Wall-clock milliseconds when the app last went to the background; zero means unset and
     * refreshIfDue fills it in with the current time.
     */
    public long backgroundSince = 0;
    /**
     * Armed when the last counted activity stops; cleared by the next refreshIfDue, by a blocked
     * activity being created, or by an activity being destroyed while the count is zero.
     */
    public boolean refreshPending = false;
    /**
     * Full-screen ads displayed and not yet closed: raised in onAdDisplay, lowered on STATE_CLOSED
     * and guarded so it stays non-negative; while above zero, going to the background does not arm
     * a refresh.
     */
    public int pendingClicks = 0;

    public AdController() {
        new HashMap<>();
    }

    /**
     * Stamps backgroundSince first, so a refreshIfDue before any background stay still has a start
     * time, then calls errwha.UrAOPtcqrBJgcNNuSfjP.
     */
    public void init() {
        this.backgroundSince = System.currentTimeMillis();
        errwha.UrAOPtcqrBJgcNNuSfjP();
    }

    /**
     * Tells the engine first, then the first listener whose key matches, then counts full-screen
     * items; for items carrying a certain extra and one of two modes it lays R.layout.eop over the
     * top activity, with another extra as the tip text.
     */
    public void onAdDisplay(AdItem info) {
        EngineAdEvents.get().onAdDisplayed(info);
        Iterator<AdSlotListener> it = this.callbacks.iterator();
        while (true) {
            if (it.hasNext()) {
                AdSlotListener client = it.next();
                // The break means only the first matching listener is told, even when several
                // share the key.
                if (client != null && info.matches(client.getKey())) {
                    client.onAdDisplayed();
                    break;
                }
            } else {
                break;
            }
        }
        if (info != null && info.isFullScreen()) {
            this.pendingClicks++;
        }
        if (info != null && !TextUtils.isEmpty(info.getExtra(StringDecryptor.decrypt2(new byte[]{}, 172)))) {
            String adMode = info.getMode();
            if (adMode.equals(XorCipher.decodeXor(new byte[]{}, 253)) || adMode.equals(StringDecryptor.decrypt2(new byte[]{}, 51))) {
                // Reflection is tried first, and the SdkManager top activity is used only when
                // reflection gives null.
                Activity activity = findTopActivity();
                if (activity == null) {
                    activity = SdkManager.getSdkManager().getTopActivity();
                }
                String str = StringDecryptor.decrypt2(new byte[]{}, 247) + activity;
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 111), str);
                // The trace is written before this check so a null activity still shows up in the
                // log; returning skips the overlay without any error.
                if (activity == null) {
                    return;
                }
                // -1 is MATCH_PARENT for both sides, so the overlay added by addContentView covers
                // the whole content area on top of the existing views.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(-1, -1);
                this.adView = activity.getLayoutInflater().inflate(R.layout.eop, null);
                TextView tvTip = this.adView.findViewById(R.id.tv_tip);
                activity.addContentView(this.adView, rl);
                tvTip.setText(info.getExtra(StringDecryptor.decrypt2(new byte[]{}, 138)));
            }
        }
    }

    /**
     * Removes by equals; if the listener is absent the list is unchanged.
     */
    public void removeCallback(AdSlotListener callback) {
        this.callbacks.remove(callback);
    }

    /**
     * Defers the work by 10 ms through HandlerUtils, so listeners see the item as it is when the
     * runnable runs. There it holds the callbacks lock, calls every listener whose slot equals
     * mode, then passes adType to the engine.
     */
    public void notifyCallbacks(int mode, String adType, AdItem info) {
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (AdController.this.callbacks) {
                    Iterator it = AdController.this.callbacks.iterator();
                    while (it.hasNext()) {
                        AdSlotListener callback = (AdSlotListener) it.next();
                        if (callback != null && callback.getSlot() == mode) {
                            callback.onNotify(info);
                        }
                    }
                }
                EngineAdEvents.get().onNotify(adType);
            }
        }, 10L);
    }

    /**
     * Unlike onAdDisplay, the first key-matched listener is told before the engine.
     */
    public void dispatchEvent(AdItem info, EventPayload event) {
        Iterator<AdSlotListener> it = this.callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AdSlotListener client = it.next();
            if (client != null && info.matches(client.getKey())) {
                client.onEventDispatched(event);
                break;
            }
        }
        EngineAdEvents.get().onEventDispatched(info, event);
    }

    /**
     * No duplicate check, so a listener registered twice gets every signal twice.
     */
    public void registerStatsListener(StatsListener target) {
        addStatsListener(target);
    }

    /**
     * Signal 0 means loaded, 1 shown, 2 closed and 3 value; value is used only for 3, and any
     * other signal is ignored. Example: notifyStatsListeners(3, 50) calls onAdValue(50) on each
     * listener in registration order.
     */
    public void notifyStatsListeners(int signal, int value) {
        if (this.statsListeners != null) {
            for (StatsListener target : this.statsListeners) {
                switch (signal) {
                    case 0:
                        target.onAdLoaded();
                        break;
                    case 1:
                        target.onAdShow();
                        break;
                    case 2:
                        target.onAdClosed();
                        break;
                    case 3:
                        target.onAdValue(value);
                        break;
                }
            }
        }
    }

    /**
     * No duplicate check, so a host added twice receives each event twice.
     */
    public void registerPageHost(PageHost host) {
        addPageHost(host);
    }

    public static AdController instance() {
        return (AdController) Singleton.getInstance(AdController.class);
    }

    /**
     * Every coordinate is zero.
     */
    public boolean loadAd(String adType) {
        return loadAdInternal(adType, 0, 0, 0, 0);
    }

    /**
     * The arguments are shifted: x1 stays x1, the internal y1 is fixed at 0, y1 becomes x2 and w
     * becomes y2. Example: loadAdAt("t", 5, 7, 9) calls loadAdInternal("t", 5, 0, 7, 9).
     */
    public boolean loadAdAt(String adType, int x1, int y1, int w) {
        return loadAdInternal(adType, x1, 0, y1, w);
    }

    /**
     * Returns true when a request was handed to AdManager2 or the special type was handled, and
     * false when the gate is closed or no usable item came back.
     */
    public boolean loadAdInternal(String adType, int x1, int y1, int x2, int y2) {
        int adTextSize;
        AdService slotProvider;
        String str2 = XorCipher.decodeXor(new byte[]{}, 76) + adType;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 230), str2);
        // When mxqcfh.rvWKYrMkLP() returns zero, nothing is requested and the caller gets false.
        if (mxqcfh.rvWKYrMkLP() == 0) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 177), XorCipher.decodeXor(new byte[]{}, 77));
            return false;
        } else if (!XorCipher.decodeXor(new byte[]{}, 152).isEmpty() && adType.contains(XorCipher.decodeXor(new byte[]{}, 152))) {
            errwha.sLuh();
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 70), StringDecryptor.decrypt2(new byte[]{}, 232));
            return true;
        } else {
            // With no registered service the flag is false; note that the evaluate call reads
            // AdServiceRegistry.current again rather than slotProvider.
            slotProvider = AdServiceRegistry.current;
            boolean hasIdfa;
            if (slotProvider != null) {
                boolean supported = slotProvider.isSupported(adType);
                String signature = errwha.PfhNO(adType);
                hasIdfa = AdServiceRegistry.current.evaluate(supported, adType, signature);
            } else {
                hasIdfa = false;
            }
            // The flag only chooses the last argument for errwha.McVLgcNIPEZi: 10 when true, 0
            // when false.
            if (hasIdfa) {
                adTextSize = 10;
            } else {
                adTextSize = 0;
            }
            String remoteAd = errwha.McVLgcNIPEZi(adType, x1, y1, x2, y2, adTextSize);
            // A null or empty payload drops to the failure trace at the end and returns false.
            if (remoteAd != null && remoteAd.length() > 0) {
                List<AdItem> list = AdManager2.obtain().parseAdList(remoteAd);
                AdItem info = null;
                if (list != null) {
                    // Only the first parsed item is used, and it keeps the raw payload as an
                    // extra.
                    info = list.get(0);
                    if (info != null) {
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 166), remoteAd);
                    }
                }
                if (info != null) {
                    String str3 = StringDecryptor.decrypt2(new byte[]{}, 15) + info.getId();
                    Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 240), str3);
                    // For two modes, or one particular adType, a page is opened with adType as its
                    // id and the four coordinates are stored as decimal strings.
                    if (StringDecryptor.decrypt2(new byte[]{}, 229).equals(info.getMode())
                            || StringDecryptor.decrypt2(new byte[]{}, 146).equals(info.getMode())
                            || adType.equals(StringDecryptor.decrypt2(new byte[]{}, 141))) {
                        openPage(adType);
                        Log.i(StringDecryptor.decrypt2(new byte[]{}, 37), XorCipher.decodeXor(new byte[]{}, 145));
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 1), "" + x1);
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 116), "" + y1);
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 158), "" + x2);
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 190), "" + y2);
                    }
                    // prepare runs before the type check and before the item is handed on to be
                    // opened.
                    info.prepare();
                    // For one type the coordinates are stored again, partly under different keys.
                    if (info.getType().equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 250))) {
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 138), String.valueOf(x1));
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 22), String.valueOf(y1));
                        info.putExtra(StringDecryptor.decrypt2(new byte[]{}, 69), String.valueOf(x2));
                        info.putExtra(XorCipher.decodeXor(new byte[]{}, 31), String.valueOf(y2));
                    }
                    // The listener is built for this item and passed in with it; true is returned
                    // once the item has been handed on, whatever openAdIfReady then decides.
                    AdManager2.obtain().openAdIfReady(info, AdManager2.obtain().createAdListener(info));
                    return true;
                }
            }
            // Reached when the payload was empty or parsing produced no item.
            str2 = StringDecryptor.decrypt2(new byte[]{}, 16) + adType + StringDecryptor.decrypt2(new byte[]{}, 6);
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 8), str2);
            return false;
        }
    }

    /**
     * Passes its argument straight to errwha.Chtxq; loadAdInternal passes an ad type here and
     * handleAdUrl passes a URL.
     */
    public void openPage(String appId) {
        errwha.Chtxq(appId);
    }

    /**
     * Every page host sees every state. For STATE_CLOSED the full-screen counter is lowered, then
     * the engine and the first key-matched listener are told. For STATE_LOADED the engine and the
     * first listener with the same slot are told. Other states reach only the hosts and the log.
     */
    public void handleAdState(AdItem info) {
        String str;
        if (this.pageHosts.size() > 0) {
            for (PageHost host : this.pageHosts) {
                host.onAdState(info, info.getState());
            }
        }
        String str2 = StringDecryptor.decrypt2(new byte[]{}, 244) + info.getState();
        str = XorCipher.decodeXor(new byte[]{}, 185);
        Logs.logTrace(str, str2);
        if (info.getState() == AdItem.STATE_CLOSED) {
            // The > 0 guard keeps the counter non-negative if a close comes in without a matching
            // display.
            if (info.isFullScreen() && this.pendingClicks > 0) {
                this.pendingClicks--;
            }
            EngineAdEvents.get().onAdClosed(info);
            Iterator<AdSlotListener> it = this.callbacks.iterator();
            while (true) {
                if (it.hasNext()) {
                    AdSlotListener client = it.next();
                    if (client != null && info.matches(client.getKey())) {
                        client.onAdClosed();
                        return;
                    }
                } else {
                    return;
                }
            }
        } else if (info.getState() == AdItem.STATE_LOADED) {
            EngineAdEvents.get().onAdLoaded(info);
            Iterator<AdSlotListener> it2 = this.callbacks.iterator();
            while (true) {
                if (it2.hasNext()) {
                    AdSlotListener client2 = it2.next();
                    // Loaded events match listeners by slot number, not by key as the other events
                    // do.
                    if (client2 != null && info.getSlot() == client2.getSlot()) {
                        client2.onAdLoaded(info);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Uses the same mxqcfh gate as loadAdInternal: zero gives false without asking errwha.fRwyhe.
     */
    public boolean isUrlAllowed(String url) {
        if (mxqcfh.rvWKYrMkLP() == 0) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 87), StringDecryptor.decrypt2(new byte[]{}, 94));
            return false;
        }
        return errwha.fRwyhe(url);
    }

    public void closeAllPages() {
        errwha.eNYnFWlaZHTLeR();
    }

    // A stay in the background counts as long after 15 seconds, or when the clock has moved back.
    public void refreshIfDue() {
        String str = XorCipher.decodeXor(new byte[]{}, 163) + this.refreshPending;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 152), str);
        // The flag is consumed before the timing test, so a short stay uses up this refresh.
        // Example: backgroundSince 1000 and now 17000 gives 16000 >= 15000, so the stay is long;
        // with now 10000 it is not long and later calls do nothing until the next background stay.
        if (this.refreshPending) {
            this.refreshPending = false;
            if (!this.longBackground) {
                // An unset start is filled with now, which makes the difference 0, so the stay is
                // not long.
                if (this.backgroundSince == 0) {
                    this.backgroundSince = System.currentTimeMillis();
                }
                if (System.currentTimeMillis() - this.backgroundSince >= 15000L || this.backgroundSince > System.currentTimeMillis()) {
                    this.longBackground = true;
                }
            }
            String str2 = XorCipher.decodeXor(new byte[]{}, 38) + this.longBackground;
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 69), str2);
            // Because of short-circuit order, isUrlAllowed and errwha.RMrkNPwWpoNUjC run only
            // after a long stay; the ad is loaded before the pages are closed.
            if (this.longBackground && isUrlAllowed(XorCipher.decodeXor(new byte[]{}, 245)) && errwha.RMrkNPwWpoNUjC()) {
                loadAd(StringDecryptor.decrypt2(new byte[]{}, 10));
                closeAllPages();
            }
        }
    }

    /**
     * loadImage runs once for each host, so with three hosts it runs three times, and with no
     * hosts it does not run at all.
     */
    public void notifyAdFinished(AdItem info) {
        if (this.pageHosts.size() > 0) {
            for (PageHost host : this.pageHosts) {
                host.onAdFinished(info);
                if (info != null && info != null) {
                    ImageLoader.loadImage(info);
                }
            }
        }
    }

    public final void addStatsListener(StatsListener target) {
        this.statsListeners.add(target);
    }

    public void addPageHost(PageHost host) {
        this.pageHosts.add(host);
    }

    /**
     * Acts only for two formats and removes whatever adView last held.
     */
    public void hideAdView(String adFormat) {
        if (adFormat.equals(StringDecryptor.decrypt2(new byte[]{}, 69)) || adFormat.equals(StringDecryptor.decrypt2(new byte[]{}, 186))) {
            ViewUtils.removeView(this.adView);
        }
    }

    /**
     * Returns after a trace when the callbacks or their item are missing. Otherwise it stores
     * traceId on the item and passes it to AdManager2.dispatchFeed with an adapter that sends
     * views to addBannerView and asks AdManager2 for the activity.
     */
    public void renderFeedAd(final FeedRenderCallbacks callbacks2, final String traceId) {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 225), XorCipher.decodeXor(new byte[]{}, 57));
        if (callbacks2 == null || callbacks2.getAdItem() == null) {
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 174), XorCipher.decodeXor(new byte[]{}, 159));
            return;
        }
        AdItem info = callbacks2.getAdItem();
        String decryptString12 = StringDecryptor.decrypt2(new byte[]{}, 107) + info;
        String decryptString13 = XorCipher.decodeXor(new byte[]{}, 35);
        Logs.logTrace(decryptString13, decryptString12);
        info.putExtra(XorCipher.decodeXor(new byte[]{}, 22), traceId);
        AdManager2.obtain().dispatchFeed(callbacks2, new NativeAdCallback() {
            @Override
            public void attachView(View view, String adType) {
                AdManager2.obtain().addBannerView(view, adType);
            }

            @Override
            public Activity getActivity() {
                return AdManager2.obtain().getCurrentActivity();
            }
        });
    }

    // The analytics events that PluginManager mirrors here go on to the engine's side.
    public void keyBehaviorEvent(String eventId, HashMap<String, String> params) {
        EngineAdEvents.get().onKeyBehaviorEvent(eventId, params);
    }

    public void checkAdLoaded(AdItem info) {
        AdManager2.obtain().isAdLoaded(info);
    }

    /**
     * Reports STATE_REQUESTED to every host whatever the item's own state; listeners and the
     * engine are not told.
     */
    public void onAdRequested(AdItem info) {
        for (PageHost host : this.pageHosts) {
            host.onAdState(info, AdItem.STATE_REQUESTED);
        }
    }

    /**
     * Builds the asset name from pieces decrypted through ConfigFacade, reads it, decodes it with
     * TextCodec and parses JSON. A missing or empty asset, or a JSONException, leaves blockedWords
     * as it was.
     */
    public final void loadBlockedWords(Context ctx) {
        String fileName = ConfigFacade.shared().decryptKey(StringDecryptor.decrypt2(new byte[]{}, 95)) + StringDecryptor.decrypt2(new byte[]{}, 249);
        String returnflag = AssetReader.readAsset(fileName + ConfigFacade.shared().decryptKey(XorCipher.decodeXor(new byte[]{}, 19)), ctx);
        String str2 = XorCipher.decodeXor(new byte[]{}, 4) + returnflag;
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 200), str2);
        try {
            if (TextUtils.isEmpty(returnflag)) {
                return;
            }
            String returnflag2 = TextCodec.decodeString(returnflag);
            String decryptString1 = StringDecryptor.decrypt2(new byte[]{}, 30);
            String str3 = XorCipher.decodeXor(new byte[]{}, 18) + returnflag2;
            Logs.logTrace(decryptString1, str3);
            JSONObject response = new JSONObject(returnflag2);
            if (response.has(XorCipher.decodeXor(new byte[]{}, 12))) {
                this.blockedWords = response.getJSONArray(StringDecryptor.decrypt2(new byte[]{}, 150));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching ignores case and works both ways. Example: the name "MainActivity" and the entry
     * "main" give "mainactivity".contains("main"), so the result is false. An empty name, or no
     * list, gives true.
     */
    public final boolean isNotBlocked(String appId) {
        String str = StringDecryptor.decrypt2(new byte[]{}, 7) + appId;
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 116), str);
        if (!TextUtils.isEmpty(appId) && this.blockedWords != null) {
            for (int index = 0; index < this.blockedWords.length(); index++) {
                try {
                    String pageEvent = appId.toLowerCase();
                    String archiveFilePathForAppId = this.blockedWords.getString(index).toLowerCase();
                    // Empty entries are skipped because contains("") would match every name.
                    if (!TextUtils.isEmpty(archiveFilePathForAppId) && (pageEvent.contains(archiveFilePathForAppId) || archiveFilePathForAppId.contains(pageEvent))) {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // Reads a map through reflection and returns the value of the first entry whose flag field is false.
    public Activity findTopActivity() {
        try {
            Class<?> targetClass = Class.forName(StringDecryptor.decrypt2(new byte[]{}, 237));
            // The method is invoked with a null receiver, so it must be static and take no
            // arguments.
            Object instance = targetClass.getMethod(StringDecryptor.decrypt2(new byte[]{}, 174)).invoke(null);
            Field mapField = targetClass.getDeclaredField(XorCipher.decodeXor(new byte[]{}, 115));
            mapField.setAccessible(true);
            // The records are walked in the map's own order and the first one whose flag field is
            // false wins.
            for (Object record : ((Map<?, ?>) mapField.get(instance)).values()) {
                Class<?> cls = record.getClass();
                Field flagField = cls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 168));
                flagField.setAccessible(true);
                if (!flagField.getBoolean(record)) {
                    Field valueField = cls.getDeclaredField(StringDecryptor.decrypt2(new byte[]{}, 196));
                    valueField.setAccessible(true);
                    // Only the reflective exceptions caught below turn into null; a value that is
                    // not an Activity throws ClassCastException to the caller.
                    return (Activity) valueField.get(record);
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            return null;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return null;
        } catch (InvocationTargetException e4) {
            e4.printStackTrace();
            return null;
        } catch (NoSuchFieldException e5) {
            e5.printStackTrace();
            return null;
        }
    }

    /**
     * Blocked words are loaded before the callbacks are registered, so the first isNotBlocked
     * checks inside them already see the list.
     */
    public void applicationOnCreate(Application app) {
        AdManager2.obtain().applicationOnCreate(app);
        loadBlockedWords(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity destroyed while nothing is counted cancels any pending refresh.
                if (AdController.this.activityCount == 0) {
                    AdController.this.refreshPending = false;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Start and stop use the same filter, so blocked activities never change the
                // count; the > 0 guard covers activities that were started before these callbacks
                // were registered.
                if (AdController.this.activityCount > 0 && AdController.this.isNotBlocked(activity.getLocalClassName())) {
                    AdController.this.activityCount--;
                    // A refresh is armed only when no counted activity remains, no full-screen ad
                    // is open and autoRotate is off.
                    if (AdController.this.activityCount == 0 && AdController.this.pendingClicks == 0 && !AdController.this.autoRotate) {
                        AdController.this.refreshPending = true;
                        // the stay in the background is timed from here
                        AdController.this.backgroundSince = System.currentTimeMillis();
                        AdController.this.longBackground = false;
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creating a blocked activity cancels a pending refresh, so coming back through
                // such an activity does not load an ad.
                if (!AdController.this.isNotBlocked(activity.getLocalClassName()) && AdController.this.refreshPending) {
                    AdController.this.refreshPending = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (AdController.this.isNotBlocked(activity.getLocalClassName())) {
                    AdController.this.activityCount++;
                }
            }
        });
    }

    /**
     * This and the four lifecycle methods below only forward to the matching AdManager2 method.
     */
    public void applicationAttachBaseContext(Application app, Context ctx) {
        AdManager2.obtain().applicationAttachBaseContext(app, ctx);
    }

    public void activityOnCreate(Activity act) {
        AdManager2.obtain().activityOnCreate(act);
    }

    public void activityOnResume(Activity act) {
        AdManager2.obtain().activityOnResume(act);
    }

    public void activityOnPause(Activity act) {
        AdManager2.obtain().activityOnPause(act);
    }

    public void activityOnDestroy(Activity act) {
        AdManager2.obtain().activityOnDestroy(act);
    }

    /**
     * Order: errwha records the id with the REPORTED ordinal, then the engine, then the first
     * key-matched listener, and then every page host.
     */
    public void reportAdEvent(AdItem info, EventPayload event) {
        errwha.ullVjSNzNur(info.getId(), AdEventType.REPORTED.ordinal());
        EngineAdEvents.get().onEventReported(info, event);
        Iterator<AdSlotListener> it = this.callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AdSlotListener client = it.next();
            if (client != null && info.matches(client.getKey())) {
                client.onEventReported(event);
                break;
            }
        }
        for (PageHost host : this.pageHosts) {
            host.onAdEvent(info, AdEventType.REPORTED, event);
        }
    }

    /**
     * Same order as reportAdEvent but with COMPLETED; after that, for two modes,
     * AdCloseHandler.handle runs.
     */
    public void onAdCompleted(AdItem info) {
        errwha.ullVjSNzNur(info.getId(), AdEventType.COMPLETED.ordinal());
        EngineAdEvents.get().onAdCompleted(info);
        Iterator<AdSlotListener> it = this.callbacks.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AdSlotListener client = it.next();
            if (client != null && info.matches(client.getKey())) {
                client.onAdCompleted();
                break;
            }
        }
        for (PageHost host : this.pageHosts) {
            host.onAdEvent(info, AdEventType.COMPLETED, null);
        }
        String adMode = info.getMode();
        if (adMode.equals(StringDecryptor.decrypt2(new byte[]{}, 94)) || adMode.equals(XorCipher.decodeXor(new byte[]{}, 42))) {
            AdCloseHandler.handle();
        }
    }

    /**
     * A null item is ignored. Order: errwha gets the id, then every host, then the first
     * key-matched listener, then the engine, and handleAdUrl comes last.
     */
    public void onAdReady(AdItem info) {
        if (info != null) {
            errwha.yneFaJYFrI(info.getId());
            if (this.pageHosts.size() > 0) {
                for (PageHost host : this.pageHosts) {
                    host.onAdPrepared(info);
                }
            }
            Iterator<AdSlotListener> it = this.callbacks.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AdSlotListener client = it.next();
                if (client != null && info.matches(client.getKey())) {
                    client.onAdPrepared();
                    break;
                }
            }
            EngineAdEvents.get().onAdPrepared(info);
            handleAdUrl(info);
        }
    }

    /**
     * Acts only for one type and not for one mode. When the URL passes isUrlAllowed, the page
     * opens at once and an ad load follows 1500 ms later; otherwise only a trace is written.
     */
    public final void handleAdUrl(final AdItem info) {
        if (TextUtils.equals(info.getType(), XorCipher.decodeXor(new byte[]{}, 250)) && !TextUtils.equals(info.getMode(), StringDecryptor.decrypt2(new byte[]{}, 87))) {
            final String url2 = info.getUrl();
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 227) + info.getTag(), StringDecryptor.decrypt2(new byte[]{}, 117) + url2);
            StringBuilder url3 = new StringBuilder(url2);
            // The emptiness test comes first, so an empty URL stays empty; a suffix is added only
            // when a marker is missing.
            if (!TextUtils.isEmpty(url2) && !url2.contains(XorCipher.decodeXor(new byte[]{}, 80))) {
                url3.append(StringDecryptor.decrypt2(new byte[]{}, 59));
            }
            final String url4 = url3.toString();
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 132) + info.getTag(), StringDecryptor.decrypt2(new byte[]{}, 85) + url4);
            if (isUrlAllowed(url4)) {
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 221) + info.getTag(), StringDecryptor.decrypt2(new byte[]{}, 75) + url2 + XorCipher.decodeXor(new byte[]{}, 34));
                // The page opens with the plain URL, while the delayed load gets the suffixed
                // string as its ad type.
                openPage(url2);
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 225) + info.getTag(), StringDecryptor.decrypt2(new byte[]{}, 21) + url4 + StringDecryptor.decrypt2(new byte[]{}, 118));
                        AdController.this.loadAd(url4);
                    }
                }, 1500L);
                return;
            }
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 9) + info.getTag(), XorCipher.decodeXor(new byte[]{}, 37) + url4 + StringDecryptor.decrypt2(new byte[]{}, 205));
        }
    }

    /**
     * Called by notifyStatsListeners, with one method for each signal number 0 to 3.
     */
    public interface StatsListener {
        void onAdLoaded();

        void onAdShow();

        void onAdClosed();

        void onAdValue(int i);
    }

    /**
     * Hosts get prepared events from onAdReady, finished events from notifyAdFinished, reported
     * and completed events, every state from handleAdState, and STATE_REQUESTED from
     * onAdRequested.
     */
    public interface PageHost {
        void onAdPrepared(AdItem adItem);

        void onAdFinished(AdItem adItem);

        void onAdEvent(AdItem adItem, AdEventType eventType, EventPayload eventPayload);

        void onAdState(AdItem adItem, int state);
    }
}
