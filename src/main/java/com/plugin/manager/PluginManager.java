/*
 * Relays application, activity and analytics callbacks to a list of Plugin objects built by
 * reflection from class names in XML config entries. applicationAttachBaseContext fills that list,
 * and every other relay method only walks it, so it has to run first. After that, init initializes
 * the plugins once and fires startup events. Some event methods also forward to AdController
 * through trackEvent, which checks once whether AdController can be reached and caches the answer
 * in sdkStatus. Plugins are called in load order, and an exception from one plugin stops the loop
 * unless the method catches it.
 */
package com.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.FirstLaunchTimer;
import app.util.RemoteConfigReader;
import app.util.MmkvStore;
import app.singleton.Singleton;
import ad.manager.AdController;
import app.config.facade.ConfigFacade;
import app.plugin.Plugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PluginManager extends Singleton {
    /**
     * Holds plugins in load order. Nothing clears it, and names are only deduplicated within one
     * loadPlugins call, so a second applicationAttachBaseContext adds the same plugins again.
     */
    private final List<Plugin> plugins = new ArrayList();
    /**
     * Makes init's plugin initialization and startup events happen at most once per manager
     * instance.
     */
    private boolean initialized = false;
    // -1: not checked yet, 0: AdController unavailable, 1: AdController available
    private int sdkStatus = -1;

    // Reads plugin class names from the configured XML entries and instantiates them.
    private void loadPlugins(Context context) {
        // Names are collected and deduplicated before any loading, so a class named in several
        // entries gives one plugin per call.
        ArrayList classNames = new ArrayList();

        try {
            // The lookup key is decoded and then passed through ConfigFacade. A null or empty list
            // leaves classNames empty, so no plugins load.
            List entries = RemoteConfigReader.loadEntries(context, ConfigFacade.shared()
                    .decryptKey(XorCipher.decodeXor(new byte[]{}, 20)));
            if (entries != null && entries.size() != 0) {
                Iterator entryIterator = entries.iterator();

                while (entryIterator.hasNext()) {
                    String entry = (String) entryIterator.next();
                    // Each entry is a whole XML document parsed from its bytes in the default
                    // charset. A parse error jumps to the catch outside the loop, skipping the
                    // remaining entries, but names already found are still loaded.
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(entry.getBytes())).getDocumentElement();
                    if (root != null) {
                        // Only the first element with the decoded tag name counts. Its text
                        // content must be a name that ClassLoader.loadClass accepts.
                        Element element = (Element) root.getElementsByTagName(StringDecryptor.decrypt2(new byte[]{}, 0xb8)).item(0);
                        // item(0) is null when no such element exists, so such entries add
                        // nothing.
                        if (element != null && !classNames.contains(element.getTextContent())) {
                            classNames.add(element.getTextContent());
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // Plugins are created in the order each name first appeared across the entries.
        Iterator nameIterator = classNames.iterator();

        while (nameIterator.hasNext()) {
            String className = (String) nameIterator.next();
            this.loadPlugin(className, context);
        }

    }

    /**
     * Loads className with this class's loader and adds a new instance only when the class is a
     * Plugin. A null name is ignored.
     */
    public void loadPlugin(String className, Context context) {
        if (className != null) {
            ClassLoader classLoader = this.getClass().getClassLoader();

            Plugin plugin;
            try {
                Class pluginClass = Plugin.class;
                Class loadedClass = classLoader.loadClass(className);
                // A class that is not a Plugin is loaded but not added.
                if (pluginClass.isAssignableFrom(loadedClass)) {
                    // newInstance needs an accessible no-argument constructor. Any failure, from
                    // loading to construction, is swallowed below, so one bad name does not stop
                    // the others.
                    plugin = (Plugin) loadedClass.newInstance();
                    this.plugins.add(plugin);
                }
            } catch (Exception e) {
                // Classes that cannot be loaded or instantiated are skipped.
            }

        }
    }

    /**
     * Returns what Singleton.getInstance gives for PluginManager.class, cast to this type.
     */
    public static PluginManager getInstance() {
        return (PluginManager) Singleton.getInstance(PluginManager.class);
    }

    /**
     * Forwards to AdController.keyBehaviorEvent, checking only on the first call whether
     * AdController.instance() throws. params may be null and is passed as is.
     */
    public void trackEvent(String eventId, HashMap<String, String> params) {
        if (this.sdkStatus == -1) {
            // Set to 0 before the check, so a failed check leaves it at 0 and is never retried.
            // Any Throwable, including a linkage error, counts as unavailable.
            this.sdkStatus = 0;

            try {
                AdController.instance();
                this.sdkStatus = 1;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // After a successful check every call forwards. Exceptions thrown by keyBehaviorEvent
        // itself are not caught here.
        if (this.sdkStatus == 1) {
            AdController.instance().keyBehaviorEvent(eventId, params);
        }

    }

    /**
     * Activity hooks such as this one only relay to plugins in load order and never reach
     * AdController.
     */
    public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    public void activityOnCreate(Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onCreate(activity);
        }

    }

    public void activityOnDestroy(Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onDestroy(activity);
        }

    }

    public void activityOnPause(Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onPause(activity);
        }

    }

    public void activityOnResume(Activity activity) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onResume(activity);
        }

    }

    /**
     * Loads plugins with the application as context and then relays. The context argument is
     * neither used nor passed on.
     */
    public void applicationAttachBaseContext(Application application, Context context) {
        this.loadPlugins(application);
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.applicationAttachBaseContext(application);
        }

    }

    /**
     * Relays only: if applicationAttachBaseContext has not run, the list is empty and nothing
     * happens.
     */
    public void applicationOnCreate(Application application) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.applicationOnCreate(application);
        }

    }

    /**
     * This method and the other plain relays, such as buy, pay and use, only forward to plugins
     * and do not call trackEvent.
     */
    public void bonus(double amount, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.bonus(amount, source);
        }

    }

    public void bonus(String item, int count, double price, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.bonus(item, count, price, source);
        }

    }

    public void buy(String item, int count, double price) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.buy(item, count, price);
        }

    }

    /**
     * Ids that start with a decoded prefix go to the map overload with timing parameters. All
     * other ids, including null or empty ones, go to each plugin's single-id event and to
     * trackEvent with null params.
     */
    public void event(Context context, String eventId) {
        // isEmpty covers null, so startsWith is never called on null.
        if (!TextUtils.isEmpty(eventId) && eventId.startsWith(XorCipher.decodeXor(new byte[]{}, 0xcf))) {
            HashMap params = new HashMap();
            int elapsedSeconds = FirstLaunchTimer.instance().secondsSinceSessionStart();
            // Values above 40 are capped: 75 seconds puts 40 under one key and a fixed value under
            // another, while 25 seconds puts 25 under a third key.
            if (elapsedSeconds > 40) {
                params.put(StringDecryptor.decrypt2(new byte[]{}, 0x3d), 40 + "");
                params.put(XorCipher.decodeXor(new byte[]{}, 0xbd), StringDecryptor.decrypt2(new byte[]{}, 0xec));
            } else {
                params.put(StringDecryptor.decrypt2(new byte[]{}, 0x11), elapsedSeconds + "");
            }

            // The uncapped count is added in every case, so 75 still appears in full here.
            params.put(XorCipher.decodeXor(new byte[]{}, 0x21), elapsedSeconds + "");
            // That overload copies the map for each plugin and also calls trackEvent.
            this.event(context, eventId, params);
        } else {
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                Plugin plugin = (Plugin) iterator.next();
                plugin.event(context, eventId);
            }

            this.trackEvent(eventId, (HashMap) null);
        }

    }

    /**
     * A null label falls back to the single-id overload. Otherwise AdController receives a
     * one-entry map keyed by the event id itself.
     */
    public void event(Context context, String eventId, String label) {
        if (label == null) {
            this.event(context, eventId);
        } else {
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                Plugin plugin = (Plugin) iterator.next();
                plugin.event(context, eventId, label);
            }

            HashMap params = new HashMap(1);
            // For example, id X with label Y sends {X: Y}.
            params.put(eventId, label);
            this.trackEvent(eventId, params);
        }
    }

    /**
     * Each plugin and trackEvent get their own fresh copy, so one receiver's changes cannot reach
     * another receiver or the caller's map.
     */
    public void event(Context context, String eventId, HashMap<String, String> params) {
        try {
            // A null params makes this constructor throw NullPointerException, which the catch
            // swallows, so nothing is sent.
            HashMap paramsCopy = new HashMap(params);
            // Because the catch wraps the whole body, an exception from a plugin skips the later
            // plugins and trackEvent.
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                Plugin plugin = (Plugin) iterator.next();
                plugin.event(context, eventId, new HashMap(paramsCopy));
            }

            this.trackEvent(eventId, new HashMap(paramsCopy));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike event, every plugin gets the caller's own map with no copy, and nothing goes to
     * trackEvent.
     */
    public void eventValue(Context context, String eventId, HashMap<String, String> params, int value) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.eventValue(context, eventId, params, value);
        }

    }

    /**
     * After the plugins, sends a decoded prefix followed by the level to trackEvent with no
     * params. setPlayerLevel passes the same arguments to decrypt2.
     */
    public void failLevel(String level, String reason) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.failLevel(level, reason);
        }

        this.trackEvent(StringDecryptor.decrypt2(new byte[]{}, 0xa7) + level, (HashMap) null);
    }

    /**
     * Same pattern as failLevel, with its own decoded prefix before the level.
     */
    public void finishLevel(String level, String reason) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.finishLevel(level, reason);
        }

        this.trackEvent(StringDecryptor.decrypt2(new byte[]{}, 0x97) + level, (HashMap) null);
    }

    /**
     * Runs its body once per instance: it initializes plugins, fires a one-time event when a
     * stored int reads 0, then fires a second event. Both events go through the single-id event
     * method, so its prefix routing applies.
     */
    public void init(Context context) {
        if (!this.initialized) {
            this.initialized = true;
            Iterator iterator = this.plugins.iterator();

            while (iterator.hasNext()) {
                Plugin plugin = (Plugin) iterator.next();
                plugin.init(context);
            }

            // The stored int defaults to 0, so a store with no entry for the decoded key triggers
            // the event. The write uses a key decoded from different arguments.
            if (MmkvStore.getInt(XorCipher.decodeXor(new byte[]{}, 0x5f), 0) == 0) {
                MmkvStore.putInt(StringDecryptor.decrypt2(new byte[]{}, 0x15), 1);
                this.event(context, StringDecryptor.decrypt2(new byte[]{}, 0x7b));
            }

            // Fires on each first init, after the conditional event when both fire.
            this.event(context, StringDecryptor.decrypt2(new byte[]{}, 0x63));
        }

    }

    /**
     * Adds device readings to params and sends the result only to plugins, not to trackEvent.
     */
    public void limitedEvent(Context context, String eventId, HashMap<String, String> params) {
        // A null map is replaced. A non-null map is changed in place, so the caller sees the added
        // entries.
        if (params == null) {
            params = new HashMap();
        }

        String wifiSsid = DeviceInfoHelper.getWifiSsid();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 0xc), wifiSsid);
        // Numbers become strings by concatenation with an empty string. The SSID is stored as
        // returned.
        String musicVolume = DeviceInfoHelper.getMusicVolume() + "";
        params.put(XorCipher.decodeXor(new byte[]{}, 0xd9), musicVolume);
        String batteryLevel = DeviceInfoHelper.getBatteryLevel() + "";
        params.put(XorCipher.decodeXor(new byte[]{}, 0xd1), batteryLevel);
        String batteryExtra = DeviceInfoHelper.getBatteryExtra() + "";
        params.put(XorCipher.decodeXor(new byte[]{}, 0xa), batteryExtra);
        // Every plugin gets this same map instance, unlike the copying event overload.
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.event(context, eventId, params);
        }

    }

    /**
     * Relays the page name to plugins in load order, as onPageStart does.
     */
    public void onPageEnd(String pageName) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onPageEnd(pageName);
        }

    }

    public void onPageStart(String pageName) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.onPageStart(pageName);
        }

    }

    public void pay(double money, double coin, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.pay(money, coin, source);
        }

    }

    public void pay(double money, String item, int count, double price, int source) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.pay(money, item, count, price, source);
        }

    }

    /**
     * Both profileSignIn overloads and profileSignOff only relay account state to plugins.
     */
    public void profileSignIn(String userId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.profileSignIn(userId);
        }

    }

    public void profileSignIn(String provider, String userId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.profileSignIn(provider, userId);
        }

    }

    public void profileSignOff() {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.profileSignOff();
        }

    }

    public void setAccountId(String accountId) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.setAccountId(accountId);
        }

    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.setFirstLaunchEvent(context, events);
        }

    }

    /**
     * Passes the same GL10 handle to each plugin.
     */
    public void setOpenGLContext(GL10 gl) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.setOpenGLContext(gl);
        }

    }

    /**
     * Besides relaying, sends the same decrypt2 result failLevel uses, plus the level number, to
     * trackEvent.
     */
    public void setPlayerLevel(int level) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.setPlayerLevel(level);
        }

        this.trackEvent(StringDecryptor.decrypt2(new byte[]{}, 0xa7) + level, (HashMap) null);
    }

    /**
     * Relays and then sends a decoded prefix followed by the level to trackEvent with no params.
     */
    public void startLevel(String level) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.startLevel(level);
        }

        this.trackEvent(StringDecryptor.decrypt2(new byte[]{}, 0x10) + level, (HashMap) null);
    }

    /**
     * Every plugin gets the same map instance with no copy, so one plugin's changes are seen by
     * those called after it.
     */
    public void trackCommonParameter(Map<String, Object> parameters) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.trackCommonParameter(parameters);
        }

    }

    public void trackCustomParameter(String parameter) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.trackCustomParameter(parameter);
        }

    }

    public void use(String item, int count, double price) {
        Iterator iterator = this.plugins.iterator();

        while (iterator.hasNext()) {
            Plugin plugin = (Plugin) iterator.next();
            plugin.use(item, count, price);
        }

    }
}
