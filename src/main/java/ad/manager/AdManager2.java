/*
 * Coordinates the ad channels loaded at startup and the view layers that ads are drawn in.
 * applicationAttachBaseContext reads source entries from remote config into sourceNames, and
 * loadPlugins turns each name into an AdChannel. The lifecycle methods then forward application
 * and activity events to every loaded channel. Requests arrive as keyed strings: loadAdByKey
 * registers an AdItem in adsById, and later open, show, check and release calls look it up by id,
 * merge in the new parameters and hand it to its channel on the main thread. createContainer
 * caches FrameLayout layers per activity, and the banner methods resize or hide them using
 * loadMode, showState and layoutWidth.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lykljw.errwha;
import com.qq.e.base.IInApp;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.ad.config.RemoteConfigLoader;
import ad.feed.FeedRenderCallbacks;
import app.sdk.core.base.service.AdServiceRegistry;
import app.sdk.core.base.service.api.AdDisplayer;
import app.sdk.core.base.service.api.AdService;
import app.singleton.Singleton;
import ad.support.ThreadUtils;
import app.util.RemoteConfigReader;
import app.util.HandlerUtils;
import app.util.Logs;
import app.ads.config.AdConfig;
import app.config.facade.ConfigFacade;
import sdk.lifecycle.SdkManager;
import app.settings.ini.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Kept as one shared instance reached through obtain(); the fields are public and are also read
 * and written through the static accessors below.
 */
public final class AdManager2 extends Singleton {

    /**
     * Width in pixels given to the banner layer, despite the name; createContainer sets it to
     * three fifths of the screen's long side or to -1 (MATCH_PARENT), and resetBanners falls back
     * to it when no width was saved.
     */
    public int bannerHeight;

    /**
     * Banner width saved by hideBanners before it shrinks the layer to 1x1. -3 marks "nothing
     * saved"; it cannot collide with MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    public int layoutWidth;

    /**
     * Set to 0 by hideBanners and to 1 by resetBanners; each of them returns early when the state
     * already matches, so repeated calls do no work.
     */
    public int showState;

    /**
     * Starts true and is only read through isEnabled in this class.
     */
    public boolean enabled;

    /**
     * Channels in load order; findAdSource returns the first whose name matches, so a duplicate
     * name later in the list is never reached.
     */
    public List<AdChannel> adSources;

    /**
     * Every AdItem registered by loadAdByKey, keyed by its id; removeFinishedAds prunes it once it
     * holds more than 30 entries.
     */
    public ConcurrentHashMap<Integer, AdItem> adsById;

    public Application application;

    /**
     * Chooses how the banner layer is hidden and restored: 1 resizes it only, 2 resizes it and
     * also changes its visibility, and any other value changes visibility only.
     */
    public int loadMode;
    /**
     * The inner map is keyed by mode name, and several names point to the same FrameLayout, so one
     * layer can be reached under two keys.
     */
    public ConcurrentHashMap<String, HashMap<String, FrameLayout>> viewCache; // Activity HashCode -> view配置

    /**
     * Always true, so the loader check in loadPlugin never throws.
     */
    private static final boolean assertionsOff;


    /**
     * Static, so it is shared by every instance; parseSourceConfig refills it and loadPlugins
     * reads it.
     */
    public static final List<String> sourceNames;


    static {
        assertionsOff = true;
        sourceNames = new ArrayList<>();
    }

    /**
     * The defaults matter: bannerHeight -1 means MATCH_PARENT until createContainer measures the
     * screen, and layoutWidth -3 is the "no saved width" marker that hideBanners and resetBanners
     * test for.
     */
    public AdManager2() {
        new Handler(Looper.getMainLooper());
        viewCache = new ConcurrentHashMap<>();
        loadMode = 0;
        application = null;
        adSources = new ArrayList<>();
        adsById = new ConcurrentHashMap<>();
        bannerHeight = -1;
        enabled = true;
        showState = 1;
        layoutWidth = -3;
    }


    /**
     * Returns the instance that Singleton.getInstance holds for this class, so every caller shares
     * adSources, adsById and viewCache.
     */
    public static AdManager2 obtain() {
        return (AdManager2) Singleton.getInstance(AdManager2.class);
    }

    /**
     * The order is required: application must be set before parseSourceConfig reads entries with
     * it, and sourceNames must be filled before loadPlugins walks it. Only channels that loaded
     * and initialised get the attach call, and the remote config restore runs last.
     */
    public void applicationAttachBaseContext(Application app, Context context) {
        this.application = app;
        // If the config read fails, sourceNames is left empty and loadPlugins then loads nothing.
        parseSourceConfig();
        loadPlugins();
        if (this.adSources.size() > 0) {
            for (int i = 0; i < this.adSources.size(); i++) {
                this.adSources.get(i).applicationAttachBaseContext(app, context);
            }
        }
        if (AdServiceRegistry.appContext != null) {
            AdServiceRegistry.appContext.attach();
        }

        RemoteConfigLoader.restoreOrFetch();
    }

    /**
     * Each config entry is an XML document, and the text of the first element with a given tag
     * name is taken as a channel class name. Duplicates are skipped, so a name listed in two
     * entries is loaded once.
     */
    public void parseSourceConfig() {
        // Cleared first so that a second call replaces the names rather than adding to them.
        sourceNames.clear();
        List<String> entries;
        String ads = "";
        try {
            ads = ConfigFacade.shared().decryptKey(StringDecryptor.decrypt2(new byte[]{}, 26));
            entries = RemoteConfigReader.loadEntries(this.application, ads);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ads = StringDecryptor.decrypt2(new byte[]{}, 2);
        // One try wraps the whole loop, so a malformed entry stops parsing of every entry after
        // it, while names already collected are kept.
        try {
            Logs.logMessage(ads, XorCipher.decodeXor(new byte[]{}, 93) + entries.size());
            for (int i = 0; i < entries.size(); i++) {
                InputStream sr = new ByteArrayInputStream(entries.get(i).getBytes());
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Entity references are not expanded, and DOCTYPE declarations are rejected
                // wherever the parser supports that feature; when it does not, parsing still goes
                // ahead without it.
                factory.setExpandEntityReferences(false);
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // the platform parser does not support this feature
                }
                DocumentBuilder dBuilder = factory.newDocumentBuilder();
                Document doc = dBuilder.parse(sr);
                Element element = doc.getDocumentElement();
                if (element != null) {
                    NodeList nl = element.getElementsByTagName(StringDecryptor.decrypt2(new byte[]{}, 124));
                    // Only the first matching element is read; item(0) returns null when there is
                    // none, and the null check skips that entry.
                    Element e = (Element) nl.item(0);
                    if (e != null) {
                        if (!sourceNames.contains(e.getTextContent())) {
                            sourceNames.add(e.getTextContent());
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }

    }

    /**
     * Loads the names in config order, so adSources keeps that order and findAdSource favours
     * earlier entries.
     */
    public final void loadPlugins() {
        for (String name : sourceNames) {
            loadPlugin(name);
        }
    }

    public void onLoadDone(String name) {

    }

    /**
     * Loads the class through this class's loader and creates it with its no-argument constructor.
     * The instance is kept only if it is an AdChannel and init returns true for the current
     * activity. Classes that are not AdChannels are silently dropped, and load, access or
     * constructor failures are printed and swallowed.
     */
    public final void loadPlugin(String pluginName) {
        if (pluginName == null) return;
        ClassLoader loader = AdManager2.class.getClassLoader();
        Class<?> tempClas;
        try {
            if (!assertionsOff && loader == null) {
                throw new AssertionError();
            }
            tempClas = loader.loadClass(pluginName);
            if (AdChannel.class.isAssignableFrom(tempClas)) {
                AdChannel ch = (AdChannel) tempClas.newInstance();
                // init receives whatever getCurrentActivity returns, which can be null this early
                // in startup.
                if (ch.init(getCurrentActivity())) {
                    adSources.add(ch);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cached layer for the activity and mode, or builds one. The first call for an
     * activity adds five layers with addContentView, and later additions draw above earlier ones,
     * so the order sets their stacking. A mode not among the built-in keys gets its own
     * full-screen layer tagged with the mode name, added on top and cached.
     */
    public final FrameLayout createContainer(Activity activity, String adMode) {
        // The key is the activity's hashCode as a string; activityOnDestroy builds the same string
        // to drop the cache, so both must format it the same way.
        String key = "" + activity.hashCode();
        FrameLayout addView = null;
        HashMap<String, FrameLayout> map = viewCache.get(key);
        // An activity that already has layers but not this mode falls through to the extra-layer
        // code at the end instead of rebuilding.
        if (map != null) {
            if (map.containsKey(adMode)) {
                return map.get(adMode);
            }
        } else {
            map = new HashMap<>();

            FrameLayout topContainer = new FrameLayout(activity);
            topContainer.setTag(StringDecryptor.decrypt2(new byte[]{}, 150));
            activity.addContentView(topContainer, new FrameLayout.LayoutParams(-1, -1));
            // Stored under two different keys here and for the later layers, so either mode name
            // returns the same view.
            map.put(XorCipher.decodeXor(new byte[]{}, 147), topContainer);

            addView = new FrameLayout(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            addView.setTag(StringDecryptor.decrypt2(new byte[]{}, 202));

            activity.addContentView(addView, lp);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 110), addView);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 190), addView);

            FrameLayout bannerView = new FrameLayout(activity);
            bannerView.setTag(StringDecryptor.decrypt2(new byte[]{}, 220));
            android.view.WindowManager wm = activity.getSystemService(WindowManager.class);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            int height = metric.heightPixels;   // 屏幕高度（像素）

            int shortSide = width;
            int longSide = height;

            // Normalises orientation so the ratio below is always short side over long side, at
            // most 1.
            if (shortSide >= longSide) {
                shortSide = height;
                longSide = width;
            }

            // Example: 1080x2400 gives 0.45, so the width is -1 (MATCH_PARENT) unless
            // startIfReady() returns 0. A near-square 1800x2000 gives 0.9, so the width is
            // 2000*3/5 = 1200 pixels.
            if ((float) shortSide / longSide > 0.8
                    || AdConfig.currentSdk().startIfReady() == 0) {
                bannerHeight = longSide * 3 / 5;
            } else {
                bannerHeight = -1;
            }
            String msg = XorCipher.decodeXor(new byte[]{}, 152) + bannerHeight + StringDecryptor.decrypt2(new byte[]{}, 74)
                    + metric.heightPixels;
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 218), msg);

            // The banner layer's width comes from bannerHeight, and its height wraps its content;
            // it is centred at the bottom.
            lp = new FrameLayout.LayoutParams(bannerHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            activity.addContentView(bannerView, lp);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 151), bannerView);
            map.put(XorCipher.decodeXor(new byte[]{}, 130), bannerView);

            FrameLayout middleLayer = new FrameLayout(activity);
            lp = new FrameLayout.LayoutParams(-1, -1);
            middleLayer.setTag(StringDecryptor.decrypt2(new byte[]{}, 140));
            activity.addContentView(middleLayer, lp);
            map.put(StringDecryptor.decrypt2(new byte[]{}, 148), middleLayer);
            map.put(XorCipher.decodeXor(new byte[]{}, 189), middleLayer);

            FrameLayout upperLayer = new FrameLayout(activity);
            lp = new FrameLayout.LayoutParams(-1, -1);

            upperLayer.setTag(XorCipher.decodeXor(new byte[]{}, 179));
            activity.addContentView(upperLayer, lp);
            map.put(XorCipher.decodeXor(new byte[]{}, 59), upperLayer);
            map.put(XorCipher.decodeXor(new byte[]{}, 226), upperLayer);

            viewCache.put(key, map);

            // Returns one of the built-in layers when the mode names one of them; otherwise the
            // code below adds a dedicated layer.
            if (map.get(adMode) != null) {
                return map.get(adMode);
            }
        }

        addView = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        addView.setTag(adMode);
        activity.addContentView(addView, lp);
        map.put(adMode, addView);
        viewCache.put(key, map);

        return addView;
    }

    /**
     * Prefers SdkManager's current activity and falls back to AdManager's top activity, which may
     * also be null. Only the first path logs.
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = SdkManager.getSdkManager().getCurrentActivity();
        if (currentActivity == null) {
            currentActivity = AdManager.getManager().topActivity();
        } else {
            String msg = XorCipher.decodeXor(new byte[]{}, 36) + currentActivity.getLocalClassName();
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 87), msg);
        }
        return currentActivity;
    }

    /**
     * 获取广告的容器
     */
    public FrameLayout getBannerContainer(String type) {
        // Every caller must handle null: with no activity, nothing can be built.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return null;
        }

        // These two container types are given only to activities that implement IInApp; other
        // activities get null.
        if (type.equals(StringDecryptor.decrypt2(new byte[]{}, 133))
                || type.equals(XorCipher.decodeXor(new byte[]{}, 81))) {
            if (activity instanceof IInApp) {

            } else {
                return null;
            }
        }

        return createContainer(activity, type);
    }

    /**
     * Unlike getBannerContainer, this uses SdkManager's top activity. It returns null unless the
     * item's container is one of two accepted values, and it refuses two placements outright.
     */
    public FrameLayout buildContainer(String placement, AdItem item) {
        final Activity activity = SdkManager.getSdkManager().getTopActivity();
        if (activity == null) {
            return null;
        }
        String msg = XorCipher.decodeXor(new byte[]{}, 121) + activity.getLocalClassName();
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 199), msg);

        if (!item.getContainer().equals(XorCipher.decodeXor(new byte[]{}, 110))
                && !item.getContainer().equals(XorCipher.decodeXor(new byte[]{}, 73))) {
            return null;
        }

        if (placement.equals(StringDecryptor.decrypt2(new byte[]{}, 68))
                || placement.equals(XorCipher.decodeXor(new byte[]{}, 204))) {
            return null;
        }

        return createContainer(activity, placement);
    }


    /**
     * Despite its name, this closes the ad. The tracked item absorbs the incoming fields first, so
     * the close uses merged data. Some types, and another type when a feed is cached for the item,
     * close through NativeAdProxy; all others close through their channel, and a missing channel
     * is only logged.
     */
    public void showAd(AdItem item) {

        String msg = XorCipher.decodeXor(new byte[]{}, 71) + item;
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 126), msg);

        // Items never registered by loadAdByKey are ignored.
        AdItem nowAd = findAdById(item.getId());
        if (nowAd == null) {
            return;
        }

        nowAd.mergeFrom(item);
        String name = nowAd.getSourceName();

        final AdChannel channel = findAdSource(name);

        msg = StringDecryptor.decrypt2(new byte[]{}, 255) + name + StringDecryptor.decrypt2(new byte[]{}, 158) + item.getContainer() +
                StringDecryptor.decrypt2(new byte[]{}, 153) + item.getType() + StringDecryptor.decrypt2(new byte[]{}, 109) + item.getPlacement();
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 119), msg);

        if (nowAd.getType().equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 37))
                || TextUtils.equals(nowAd.getType(), XorCipher.decodeXor(new byte[]{}, 96))
                || (TextUtils.equals(nowAd.getType(), XorCipher.decodeXor(new byte[]{}, 246)) && resolveFeed(item) != null)) {
            NativeAdProxy.getInstance().closeNativeAd(nowAd.getId());
            return;
        }

        if (channel != null) {
            channel.closeAD(nowAd);
        } else {
            msg = StringDecryptor.decrypt2(new byte[]{}, 56) + name;
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 127), msg);
        }
    }

    /**
     * Returns true once the open is queued on the handler, not once the ad is shown. Its steps:
     * sign parameters, merge the item, prune the registry, schedule the delayed probe, position
     * the banner, then dispatch to NativeAdProxy for native types or post channel.openAD.
     */
    public boolean openAdIfReady(final AdItem item, PageHost listener) {

        AdService serv = AdServiceRegistry.adService;
        // When the service is ready, can show this container and the item is not blocked, the item
        // gets a cleared parameter, onFail is called and no channel is asked to open.
        if (serv != null && serv.isReady()
                && AdServiceRegistry.adService.canShow(item.getContainer())
                && !item.isBlocked()) {
            item.setParam(StringDecryptor.decrypt2(new byte[]{}, 124), "");
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 134), StringDecryptor.decrypt2(new byte[]{}, 62));
            item.onFail();
            return false;
        }

        AdItem nowAd = findAdById(item.getId());
        if (nowAd == null) {
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 16), XorCipher.decodeXor(new byte[]{}, 224));
            return false;
        }

        HashMap<String, String> params = nowAd.getParams();
        // The tracked item's params go to QueryBuilder.buildSignedQuery before the merge, except
        // for one placement.
        if (!item.getPlacement().equals(StringDecryptor.decrypt2(new byte[]{}, 101))) {
            QueryBuilder.buildSignedQuery(params);
        }
        nowAd.mergeFrom(item);

        final String adSourceName = nowAd.getSourceName();
        // Pruning starts only past 30 entries, and only finished or failed items are removed, so
        // the map can stay above 30.
        if (adsById.size() > 30) {
            removeFinishedAds();
        }

        String msg = StringDecryptor.decrypt2(new byte[]{}, 200) + nowAd.getKey();
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 126), msg);

        scheduleRefresh(nowAd);

        final AdChannel channel = findAdSource(adSourceName);
        final String adType = nowAd.getType();
        // trackAdEvent runs before the channel check, so the banner gravity is updated even when
        // no channel is found.
        trackAdEvent(nowAd);
        if (channel == null) {
            // With no channel, an error note is stored on the item and its cached native data is
            // dropped, so a later resolveFeed finds nothing for this id.
            nowAd.setParam("", StringDecryptor.decrypt2(new byte[]{}, 145) + adSourceName);
            msg = StringDecryptor.decrypt2(new byte[]{}, 231) + adSourceName;
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 109), msg);
            NativeAdProxy.getInstance().removeNativeData(nowAd.getId());
            return false;
        }

        nowAd.prepare();

        if (adType.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 230))
                || adType.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 107))) {
            return NativeAdProxy.getInstance().dispatchNativeAd(nowAd, listener);
        }

        // Feed-style items take the native path only when NativeAdProxy already holds a feed for
        // the id and the type matches.
        FeedRenderCallbacks feed = resolveFeed(item);
        if (feed != null) {
            String type = nowAd.getType();
            if (TextUtils.equals(XorCipher.decodeXor(new byte[]{}, 234), type)) {
                return NativeAdProxy.getInstance().dispatchNativeAd(nowAd, listener);
            }
        }


        nowAd.markLoading();

        // The listener is captured when posting; a null listener is replaced by one from
        // createAdListener, which attaches views through this manager.
        HandlerUtils.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    channel.openAD(nowAd, listener);
                } else {
                    channel.openAD(nowAd, createAdListener(nowAd));
                }
            }
        });
        return true;
    }

    /**
     * For two placements, probeSdk runs 2000 ms later on the handler; other placements and null
     * items do nothing.
     */
    public final void scheduleRefresh(AdItem nowAd) {
        if (nowAd != null) {
            if (nowAd.getPlacement().equals(XorCipher.decodeXor(new byte[]{}, 200))
                    || nowAd.getPlacement().equals(StringDecryptor.decrypt2(new byte[]{}, 230))) {
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        probeSdk();
                    }
                }, 2000L);
            }
        }
    }

    /**
     * Looks up a class and a no-argument method by name through reflection, and calls it on a new
     * instance. Every failure, Throwable included, is swallowed. The returned pair is always {0,
     * 0} because neither counter is assigned.
     */
    public int[] probeSdk() {
        int memused = 0;
        int memtotal = 0;
        try {
            Class target = Class.forName(XorCipher.decodeXor(new byte[]{}, 153));
            Method method = target.getDeclaredMethod(StringDecryptor.decrypt2(new byte[]{}, 164));
            method.invoke(target.newInstance());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }

        return new int[]{memused, memtotal};
    }

    /**
     * Negative ids short-circuit to null; otherwise it is a plain map lookup, null when absent.
     */
    public AdItem findAdById(int key) {
        if (key < 0)
            return null;
        return this.adsById.get(key);
    }

    public void closeAdKey(String params) {
        closeByKey(params);
    }

    /**
     * Parameters are not applied during this lookup (apply is false). reset true marks the item
     * complete and ignores state; otherwise state is stored as given.
     */
    public void updateAdState(String params, boolean reset, int state) {
        AdItem item = findAd(RemoteConfigLoader.parseJsonMap(params), false);
        if (item != null) {
            if (reset) {
                item.markComplete();
            } else {
                item.setState(state);
            }
        }
    }

    public void closeByKey(String key) {
        NativeAdProxy.getInstance().closeNativeAdByKey(key);
    }

    /**
     * The registry service is refreshed and the displayer reloaded whether or not the channel
     * exists. True means the load was posted to the main thread, not that it finished.
     */
    public boolean loadSource(final AdSourceInfo sourceInfo) {
        AdService serv = AdServiceRegistry.adService;
        if (serv != null) {
            serv.refresh();
        }

        AdDisplayer dis = AdServiceRegistry.adDisplayer;
        if (dis != null) {
            dis.reload();
        }
        AdChannel source = findAdSource(sourceInfo.getChannelName());
        if (source != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                public void run() {
                    source.loadAdSource(sourceInfo);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Both logs run before the state check. The work is posted to the main thread because it
     * touches views. In modes 1 and 2 the current width is saved once (while layoutWidth is -3),
     * so repeated hides keep the first width. The layer is then shrunk to 1x1, and in mode 2 it is
     * also set GONE.
     */
    public void hideBanners() {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 53), XorCipher.decodeXor(new byte[]{}, 189));
        if (showState == 0)
            return;
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 99), XorCipher.decodeXor(new byte[]{}, 155));
        showState = 0;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout frame = getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 236));
                if (frame != null) {
                    int mode = getLoadMode(AdManager2.this);
                    if (mode != 1) {
                        if (mode == 2) {
                            ViewGroup.LayoutParams layoutParams = frame.getLayoutParams();
                            if (getLayoutWidth(AdManager2.this) == -3)
                                setLayoutWidth(AdManager2.this, layoutParams.width);

                            // A 1x1 size keeps the view attached and measurable while taking up
                            // almost no space.
                            layoutParams.height = 1;
                            layoutParams.width = 1;
                            frame.setLayoutParams(layoutParams);
                        }
                        frame.setVisibility(View.GONE);
                    } else {
                        ViewGroup.LayoutParams l = frame.getLayoutParams();
                        if (getLayoutWidth(AdManager2.this) == -3)
                            setLayoutWidth(AdManager2.this, l.width);

                        l.height = 1;
                        l.width = 1;
                        frame.setLayoutParams(l);
                    }
                }
            }
        });
    }

    public static int getLoadMode(AdManager2 adManager2) {
        return adManager2.loadMode;
    }

    /**
     * Leaves showState unchanged. Outside mode 1 it sets the layer INVISIBLE, which keeps its
     * space; in mode 1 it shrinks the layer to 1x1.
     */
    public void showBanners() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout frame = getBannerContainer(XorCipher.decodeXor(new byte[]{}, 148));
                String msg = StringDecryptor.decrypt2(new byte[]{}, 172) + AdManager2.getLoadMode(AdManager2.this);
                Log.i(XorCipher.decodeXor(new byte[]{}, 175), msg);
                if (frame != null) {
                    if (getLoadMode(AdManager2.this) != 1) {
                        frame.setVisibility(View.INVISIBLE);
                    } else {
                        ViewGroup.LayoutParams l = frame.getLayoutParams();
                        l.height = 1;
                        l.width = 1;
                        frame.setLayoutParams(l);
                    }
                }
            }
        });
    }

    /**
     * Makes the overlay layer visible, or full-size in mode 1. When it already holds a view and
     * banners are up, the banners are hidden, which posts a second main-thread task.
     */
    public void showOverlay() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout frame = getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 23));
                if (frame != null) {
                    if (getLoadMode(AdManager2.this) != 1) {
                        frame.setVisibility(View.VISIBLE);
                        frame.requestLayout();
                    } else {
                        ViewGroup.LayoutParams l = frame.getLayoutParams();
                        l.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        frame.setLayoutParams(l);
                    }
                    // an overlay with content hides the banners while they are shown
                    if (frame.getChildCount() > 0 && getShowState() == 1) {
                        hideBanners();
                    }
                }
            }
        });
    }


    /**
     * buildContainer can return null, and attachToGroup then does nothing.
     */
    public void addViewWithItem(View view, String placement, AdItem item) {

        attachToGroup(view, placement, buildContainer(placement, item));
    }

    public void addBannerView(View view, String placement) {
        attachToGroup(view, placement, getBannerContainer(placement));
    }

    /**
     * Logs every item. For two types and two placements it repositions the banner layer. An index
     * of 100 or more puts it at the top, storing index - 100 as an offset parameter; lower indexes
     * put it at the bottom. Example: 130 gives top with offset "30", and 20 gives bottom.
     */
    public final void trackAdEvent(AdItem item) {
        String type = item.getType();
        String placement = item.getPlacement();
        String msg = StringDecryptor.decrypt2(new byte[]{}, 143) + type + XorCipher.decodeXor(new byte[]{}, 40) + placement + XorCipher.decodeXor(new byte[]{}, 88) + item.getIndex();
        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 49), msg);
        if (TextUtils.equals(type, XorCipher.decodeXor(new byte[]{}, 94))
                || TextUtils.equals(type, StringDecryptor.decrypt2(new byte[]{}, 78))
                || TextUtils.equals(placement, XorCipher.decodeXor(new byte[]{}, 143))
                || TextUtils.equals(placement, XorCipher.decodeXor(new byte[]{}, 175))) {
            try {
                int loc = item.getIndex();
                FrameLayout frame = getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 240));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
                if (loc >= 100) {
                    int offset = loc - 100;
                    item.putParam(XorCipher.decodeXor(new byte[]{}, 29), offset + "");
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                }
                frame.setLayoutParams(lp);
            } catch (Exception e) {
                Logs.logThrowable(XorCipher.decodeXor(new byte[]{}, 218), XorCipher.decodeXor(new byte[]{}, 201), e);
            }
        }
    }

    /**
     * The info string may list several ads; only the first is opened. When there are more, the
     * full string is stored on it as a parameter. The opening runs later on the main thread, and
     * the synchronized block covers only the posting.
     */
    public void openAdByKey(String info) {
        AdItem item = null;
        List<AdItem> list = obtain().parseAdList(info);
        if (list != null) {
            // split on a non-empty string yields at least one element, so get(0) is safe, though
            // the element itself is null for an unknown id.
            item = list.get(0);
            if (item != null && list.size() > 1) {
                item.putParam(XorCipher.decodeXor(new byte[]{}, 5), info);
            }
        }
        HashMap<String, String> paramMap = RemoteConfigLoader.parseJsonMap(info);
        if (item != null) {
            item.applyParams(paramMap);
            final AdItem item2 = item;
            synchronized (this) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        openAdIfReady(item2, createAdListener(item2));
                    }
                });
            }
        }
    }

    /**
     * Unregisters the item, drops cached native data for two types, and then destroys it, so the
     * id no longer resolves anywhere in this class.
     */
    public void releaseAd(AdItem item) {
        if (item != null) {
            int key = item.getId();
            if (adsById.containsKey(key))
                adsById.remove(key);

            String type = item.getType();
            if (type.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 217))
                    || type.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 255))) {
                NativeAdProxy.getInstance().removeNativeData(key);
            }
            item.destroy();
        }
    }

    /**
     * findAdByMap also applies the parameters when the map has more than five entries, so the
     * channel's checkAD sees the merged values.
     */
    public void checkAd(String key) {
        final AdItem item = findAdByMap(RemoteConfigLoader.parseJsonMap(key));
        if (item != null) {
            synchronized (this) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        String name = item.getSourceName();
                        AdChannel channel = findAdSource(name);

                        if (channel != null) {
                            channel.checkAD(item);
                        } else {
                            String msg = XorCipher.decodeXor(new byte[]{}, 87) + name;
                            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 26), msg);
                        }
                    }
                });
            }
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * initFrom must succeed, or nothing is registered. The item goes into adsById before the
     * main-thread task runs, so calls arriving in between already find it by id.
     */
    public void loadAdByKey(String key) {
        final AdItem item = new AdItem();
        if (item.initFrom(key)) {
            synchronized (this) {
                adsById.put(Integer.valueOf(item.getId()), item);
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        String name = item.getSourceName();
                        AdChannel channel = findAdSource(name);
                        if (channel != null) {
                            // For these feed types the callback stores the rendered feed in
                            // NativeAdProxy under the item id, which is where resolveFeed and
                            // showAd later look.
                            if (item.getType().equals(XorCipher.decodeXor(new byte[]{}, 252)) ||
                                    item.getType().equals(StringDecryptor.decrypt2(new byte[]{}, 42)) ||
                                    item.getType().contains(StringDecryptor.decrypt2(new byte[]{}, 134)) ||
                                    item.getType().equals(StringDecryptor.decrypt2(new byte[]{}, 38))) {

                                item.setCallback(new AdItem.FeedCallback() {
                                    @Override
                                    public void setCanceled(String adName, String msg) {
                                        String msg1 = StringDecryptor.decrypt2(new byte[]{}, 21) + item.getId();
                                        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 80), msg1);
                                    }

                                    @Override
                                    public void onResult(FeedRenderCallbacks feed) {
                                        NativeAdProxy.getInstance().putNativeData(item.getId(), feed);
                                        String msg1 = StringDecryptor.decrypt2(new byte[]{}, 208) + item.getId();
                                        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 234), msg1);

                                    }
                                });
                            }
                            // loadPrepare must run before channel.loadAD, and the load rate is
                            // recorded per type only when a channel was found.
                            item.loadPrepare();
                            channel.loadAD(item);
                            AdLoadTracker.getInstance().recordRate(item.getType());
                        } else {
                            // Without a channel the error goes on the item and the load is
                            // abandoned; the item stays in adsById until pruned or released.
                            item.reportError("", XorCipher.decodeXor(new byte[]{}, 92) + name);
                            String msg = StringDecryptor.decrypt2(new byte[]{}, 60) + name;
                            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 122), msg);
                        }
                    }
                });
            }
        }
    }

    public Application getApplication() {
        return this.application;
    }

    /**
     * Forwards only to channels already in adSources, so it assumes applicationAttachBaseContext
     * has loaded them.
     */
    public void applicationOnCreate(Application app) {
        this.application = app;
        if (this.adSources.size() > 0) {
            for (int i = 0; i < this.adSources.size(); i++) {
                ((AdChannel) this.adSources.get(i)).applicationOnCreate(app);
            }
        }
    }

    public void activityOnCreate(Activity activity) {
    }

    /**
     * Every channel gets onDestroy, not only those used by this activity. The activity's cached
     * layers are then forgotten, so a new activity with a reused hash gets fresh ones.
     */
    public void activityOnDestroy(Activity activity) {
        for (AdChannel source : adSources) {
            if (source != null) {
                source.onDestroy();
            }
        }
        String key = "" + activity.hashCode();
        if (viewCache.containsKey(key)) {
            viewCache.remove(key);
        }
    }

    public void activityOnPause(Activity activity) {
        for (AdChannel source : adSources) {
            if (source != null)
                source.onPause();
        }
    }

    public void activityOnResume(Activity activity) {
        String msg = StringDecryptor.decrypt2(new byte[]{}, 175);
        Logs.logTrace(msg, StringDecryptor.decrypt2(new byte[]{}, 72));
        for (AdChannel source : adSources) {
            if (source != null)
                source.onResume();
        }
    }

    /**
     * resp and the four integers pass through errwha.McVLgcNIPEZi, and the result is parsed as
     * JSON. A map with a given key becomes a transient AdItem whose id is looked up in
     * NativeAdProxy; otherwise the response is logged and null is returned.
     */
    public FeedRenderCallbacks loadFeed(String resp, int a, int b, int c, int d) {
        String params = errwha.McVLgcNIPEZi(resp, a, b, c, d, 0);

        FeedRenderCallbacks feed = null;

        HashMap<String, String> paramMap = RemoteConfigLoader.parseJsonMap(params);
        if (paramMap.containsKey(XorCipher.decodeXor(new byte[]{}, 230))) {
            AdItem item = new AdItem(paramMap);
            return resolveFeed(item);
        }

        String msg = XorCipher.decodeXor(new byte[]{}, 127) + resp;
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 116), msg);

        return feed;
    }

    public FeedRenderCallbacks fetchFeed(String key) {
        return loadFeed(key, 0, 0, 0, 0);
    }

    /**
     * Needs a numeric id under a given key; a missing key or null map gives null, and a
     * non-numeric id throws NumberFormatException to the caller. Parameters are applied only when
     * apply is true and the map has more than five entries; a three-entry map only identifies the
     * item.
     */
    public final AdItem findAd(HashMap<String, String> paramMap, boolean apply) {
        if (paramMap == null)
            return null;

        String key = paramMap.get(StringDecryptor.decrypt2(new byte[]{}, 32));
        if (key == null) {
            return null;
        }

        AdItem item = (AdItem) adsById.get(Integer.parseInt(key));
        if (apply && item != null && paramMap.size() > 5) {
            item.applyParams(paramMap);
        }

        return item;
    }

    public final AdItem findAdByMap(HashMap<String, String> paramMap) {
        return findAd(paramMap, true);
    }

    public AdItem findAdByKey(String key) {
        if (TextUtils.isEmpty(key))
            return null;

        return findAdByMap(RemoteConfigLoader.parseJsonMap(key));
    }

    /**
     * The lock makes concurrent prunes run one after another. Removing through the key-set
     * iterator is supported by ConcurrentHashMap, and each finished or failed item is destroyed
     * before removal.
     */
    public void removeFinishedAds() {
        synchronized (this) {
            Iterator<Integer> it = adsById.keySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Integer key = (Integer) it.next();
                    AdItem k = (AdItem) adsById.get(key);

                    if (k == null)
                        continue;

                    if (k.getState() == AdItem.STATE_DONE || k.getState() == AdItem.STATE_FAILED) {
                        k.destroy();
                        it.remove();
                        continue;
                    }
                    continue;
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Case-insensitive match on the channel name. Null entries are skipped, and a null name
     * matches nothing because equalsIgnoreCase(null) is false.
     */
    public AdChannel findAdSource(String name) {
        AdChannel source;
        List<AdChannel> sources = this.adSources;
        Iterator it = sources.iterator();
        do {
            if (it.hasNext()) {
                source = (AdChannel) it.next();
                if (source != null && source.getName().equalsIgnoreCase(name)) {
                    break;
                }
            } else {
                return null;
            }
        } while (source == null || !source.getName().equalsIgnoreCase(name));

        return source;
    }

    /**
     * Does nothing without a container. Every type except two clears the container first, so those
     * two can stack several views.
     */
    public final void attachToGroup(final View view, String adType, ViewGroup container) {
        if (container != null) {
            if (!XorCipher.decodeXor(new byte[]{}, 183).equals(adType)
                    && !XorCipher.decodeXor(new byte[]{}, 83).equals(adType)) {
                container.removeAllViews();
            }

            boolean setSize = false;

            if (StringDecryptor.decrypt2(new byte[]{}, 215).equals(adType)
                    || StringDecryptor.decrypt2(new byte[]{}, 240).equals(adType)) {
                setSize = true;
            } else if (XorCipher.decodeXor(new byte[]{}, 205).equals(adType)
                    || StringDecryptor.decrypt2(new byte[]{}, 216).equals(adType)) {
                // The empty listener makes the view clickable, so taps on it are consumed and do
                // not reach views beneath.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }
            if (setSize) {
                try {
                    // Existing params are reapplied unchanged; only a view without params gets
                    // MATCH_PARENT by WRAP_CONTENT centred. A cast failure on other params is
                    // logged and the view is still added.
                    FrameLayout.LayoutParams vp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    if (vp == null) {
                        vp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        vp.gravity = Gravity.CENTER;
                    }
                    view.setLayoutParams(vp);
                } catch (Exception e) {
                    String msg = e.getMessage();
                    Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 81), msg);
                }
            }

            // Android rejects adding a view that already has a parent, so its current parent is
            // added instead; that parent must itself have no parent.
            View inner = view;
            if (view.getParent() != null)
                inner = (View) view.getParent();
            container.addView(inner);
        }
    }

    public boolean isAdLoaded(AdItem item) {
        return NativeAdProxy.getInstance().closeEmbedded(item);
    }

    public int getShowState() {
        return this.showState;
    }

    /**
     * The lookup and parameter merge happen on the calling thread; only showAd is posted to the
     * main thread.
     */
    public void showAdByKey(String key) {
        final AdItem item = findAdByMap(RemoteConfigLoader.parseJsonMap(key));
        if (item != null) {
            synchronized (this) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        showAd(item);
                    }

                });
            }
        }
    }

    /**
     * Returns null for empty input, otherwise one element per segment, null for any segment whose
     * id is not registered.
     */
    public List<AdItem> parseAdList(String adList) {
        if (TextUtils.isEmpty(adList)) {
            return null;
        }
        String[] items = adList.split(XorCipher.decodeXor(new byte[]{-102}, 185));
        List<AdItem> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            list.add(findAdByMap(RemoteConfigLoader.parseJsonMap(items[i])));
        }
        return list;
    }

    /**
     * Clears the item's state and hands it to AdManager for recycling before the channel step;
     * without a channel, nothing further runs. On the main thread, native data is dropped for two
     * types, the channel clears timed-out ads and the registry is pruned. Throwables are logged,
     * so a failure does not reach the main-thread loop.
     */
    public void releaseAdByKey(String key) {
        final AdItem item = findAdByMap(RemoteConfigLoader.parseJsonMap(key));
        if (item != null) {
            item.clearState();
            AdManager.getManager().recycleAd(item);
        }
        if (item == null) {
            return;
        }
        final AdChannel source = findAdSource(item.getSourceName());
        if (source != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                public void run() {
                    try {
                        String type = item.getType();
                        if (type.equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 85))
                                || type.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 162))) {
                            NativeAdProxy.getInstance().removeNativeData(item.getId());
                        }
                        source.clearTimeOutAd(item);
                        removeFinishedAds();
                    } catch (Throwable th) {
                        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 49), XorCipher.decodeXor(new byte[]{}, 76));
                    }
                }

            });
        }
    }

    /**
     * Counterpart of hideBanners, with the same early return on a matching state. If the overlay
     * or cover layer holds views, it hides the banners again instead of restoring them, which sets
     * showState back to 0.
     */
    public void resetBanners() {
        if (showState == 1)
            return;
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 36));
        showState = 1;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout overlayFrame = getBannerContainer(XorCipher.decodeXor(new byte[]{}, 59));
                FrameLayout coverFrame = getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 204));
                String msg = XorCipher.decodeXor(new byte[]{}, 168) + coverFrame + XorCipher.decodeXor(new byte[]{}, 57)
                        + (coverFrame != null ? coverFrame.getChildCount() : 0);
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 213), msg);

                String msg1 = StringDecryptor.decrypt2(new byte[]{}, 235) + overlayFrame + XorCipher.decodeXor(new byte[]{}, 123)
                        + (overlayFrame != null ? overlayFrame.getChildCount() : 0);
                Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 152), msg1);

                if ((overlayFrame != null && overlayFrame.getChildCount() > 0) || (coverFrame != null && coverFrame.getChildCount() > 0)) {
                    hideBanners();
                    return;
                }

                FrameLayout frame = getBannerContainer(XorCipher.decodeXor(new byte[]{}, 9));
                if (frame != null) {
                    int mode = getLoadMode(AdManager2.this);
                    if (mode != 1) {
                        if (mode == 2) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frame.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            // Restores the width saved by hideBanners, or bannerHeight when none
                            // was saved, then resets the marker to -3 so the next hide saves
                            // again. Example: a saved -1 restores MATCH_PARENT width with wrapped
                            // height.
                            layoutParams.width = getLayoutWidth(AdManager2.this) == -3 ? getBannerHeight(AdManager2.this) : getLayoutWidth(AdManager2.this);
                            setLayoutWidth(AdManager2.this, -3);
                            frame.setLayoutParams(layoutParams);
                        }
                        frame.setVisibility(View.VISIBLE);
                    } else {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
                        String msg2 = XorCipher.decodeXor(new byte[]{}, 213) + getBannerHeight(AdManager2.this) + XorCipher.decodeXor(new byte[]{}, 218) + lp.width
                                + StringDecryptor.decrypt2(new byte[]{}, 55) + getLayoutWidth(AdManager2.this);
                        Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 113), msg2);

                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.width = (getLayoutWidth(AdManager2.this) == -3) ? getBannerHeight(AdManager2.this) : getLayoutWidth(AdManager2.this);
                        setLayoutWidth(AdManager2.this, -3);

                        frame.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Stores and returns the width unchanged; passing -3 marks "nothing saved".
     */
    public static int setLayoutWidth(AdManager2 adManager2, int width) {
        int nw = width;
        adManager2.layoutWidth = nw;
        return nw;
    }

    public static int getBannerHeight(AdManager2 adManager2) {
        return adManager2.bannerHeight;
    }

    public static int getLayoutWidth(AdManager2 adManager2) {
        return adManager2.layoutWidth;
    }

    /**
     * The returned listener attaches each delivered view through this manager. Two types and one
     * placement reset the item's session first. The item's container chooses between the
     * item-checked path and the plain banner path.
     */
    public PageHost createAdListener(final AdItem item) {
        return new NativeAdCallback() {
            @Override
            public void attachView(View view, String adMode) {
                if (item != null
                        && ((item.getType().equals(XorCipher.decodeXor(new byte[]{}, 125)))
                        || (item.getType().equals(XorCipher.decodeXor(new byte[]{}, 120)))
                        || (item.getPlacement().equals(XorCipher.decodeXor(new byte[]{}, 99))))) {
                    item.resetSession();
                }
                if (item.getContainer().equals(XorCipher.decodeXor(new byte[]{}, 107))
                        || item.getContainer().equals(XorCipher.decodeXor(new byte[]{}, 74))) {
                    AdManager2.obtain().addViewWithItem(view, adMode, item);
                } else {
                    AdManager2.obtain().addBannerView(view, adMode);
                }
            }

            @Override
            public Activity getActivity() {
                return AdManager2.this.getCurrentActivity();
            }
        };
    }

    /**
     * Looks up the feed that loadAdByKey's callback stored for this id and copies the item's
     * current fields into the feed's own item, so rendering sees the latest parameters. Null when
     * nothing is cached or the item is null.
     */
    public FeedRenderCallbacks resolveFeed(AdItem item) {
        FeedRenderCallbacks feed = null;
        if (item != null) {
            String msg = StringDecryptor.decrypt2(new byte[]{}, 140) + item.getId()
                    + XorCipher.decodeXor(new byte[]{}, 68) + item.getType();
            Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 171), msg);
            feed = (FeedRenderCallbacks) NativeAdProxy.getInstance().getNativeData(item.getId());
            if (feed != null) {
                feed.getItem().copyFrom(item);
            }
        } else {
            Logs.logTrace(XorCipher.decodeXor(new byte[]{}, 116), StringDecryptor.decrypt2(new byte[]{}, 27));
        }
        return feed;
    }

    /**
     * 0 is returned for unknown or negative ids, so callers cannot tell that apart from a real
     * template type of 0.
     */
    public int getAdSourceType(int key) {
        AdItem item = findAdById(key);
        if (item != null)
            return item.getTemplateType();
        return 0;
    }

    public void onFeedEvent(String area, int action) {

    }

    /**
     * Signs the feed item's params except for one placement, merges them into the tracked item
     * with the same id, prunes past 30, schedules the probe, and lets NativeAdProxy open the feed.
     * An untracked id makes the merge throw, so the result is false.
     */
    public boolean dispatchFeed(FeedRenderCallbacks feed, PageHost listener) {
        if (feed != null && feed.getItem() != null) {
            try {
                AdItem item = feed.getItem();
                AdItem nowAd = findAdById(item.getId());
                HashMap<String, String> paramMap = item.getParams();
                if (!item.getPlacement().equals(XorCipher.decodeXor(new byte[]{}, 215))) {
                    QueryBuilder.buildSignedQuery(paramMap);
                }
                nowAd.mergeFrom(item);
                if (adsById.size() > 30) {
                    removeFinishedAds();
                }

                String msg = XorCipher.decodeXor(new byte[]{}, 62) + item;
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 224), msg);
                scheduleRefresh(item);
                return NativeAdProxy.getInstance().openEmbeddedAd(feed, listener);
            } catch (Exception e) {
                // any failure counts as not shown
            }
        }
        return false;
    }

}
