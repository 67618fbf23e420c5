/*
 * Holds one ad as a string map plus its numeric id, load state and per-show flags, and turns each
 * report from a format into a call on AdController. Values merge in through the constructor,
 * initFrom or applyParams, which also re-read the id. The many getters read keys back, and aliases
 * share one key. setState notifies AdController only on a real change, while shown and completed
 * latch once per show until prepare clears them.
 */
package ad.manager;

import android.text.TextUtils;

import java.util.HashMap;

import ad.feed.FeedAdHolder;
import ad.feed.FeedRenderCallbacks;
import app.ad.config.RemoteConfigLoader;
import app.crypto.StringDecryptor;

// One ad as the engine describes it (its values in a map, as the engine's JSON gives them) and its state.
// The formats report what happens to it under many names; each outcome reaches AdController's fan-out once a show.
public class AdItem {
    // The id is read under the key that AdManager2 looks an ad up by.
    public static final String KEY_ID = StringDecryptor.decrypt2(new byte[]{}, 32);
    public static final String KEY_TYPE = "type";
    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_SLOT_ID = "slotId";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_PLACEMENT = "placement";
    public static final String KEY_CONTAINER = "container";
    public static final String KEY_MODE = "mode";
    public static final String KEY_URL = "url";
    public static final String KEY_TAG = "tag";
    public static final String KEY_INDEX = "index";
    public static final String KEY_SLOT = "slot";
    public static final String KEY_SLOT_TYPE = "slotType";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_FULL_SCREEN = "fullScreen";
    public static final String KEY_BLOCKED = "blocked";

    /**
     * The states are plain ints, and setState stores any value, so nothing here makes an item move
     * through them in order.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_LOADED = 3;
    public static final int STATE_SHOWN = 4;
    public static final int STATE_CLOSED = 5;
    public static final int STATE_DONE = 6;
    public static final int STATE_FAILED = 7;

    /**
     * These event kinds are sent by name through report when no item is at hand.
     */
    public enum Event {FAILED, CLICK, SHOW, EXPOSE, RELEASE}

    public enum EventType {ERROR_LOG, CLICK}

    // Feed data handed back by a channel's load.
    public interface FeedCallback {
        void setCanceled(String adName, String msg);

        void onResult(FeedRenderCallbacks feed);
    }

    public interface AdItemListener {
        void onDestroyed();
    }

    /**
     * applyParams only adds and overwrites keys and never removes one, so the item keeps values
     * from every source merged into it.
     */
    private final HashMap<String, String> params = new HashMap<>();
    /**
     * Stays -1 until a parsable id arrives; initFrom treats any negative id as not naming the ad.
     */
    private int id = -1;
    private int state = STATE_IDLE;
    private boolean shown;
    private boolean completed;
    private FeedAdHolder holder;
    private FeedCallback callback;
    private AdItemListener destroyListener;

    public AdItem() {
    }

    public AdItem(HashMap<String, String> values) {
        applyParams(values);
    }

    // Takes the engine's JSON; true when it names the ad.
    public boolean initFrom(String json) {
        // If parsing yields null, applyParams returns at once, and the result rests on whatever id
        // the item already had.
        applyParams(RemoteConfigLoader.parseJsonMap(json));
        // An id value of " 12 " is trimmed to 12 and gives true. A missing or non-numeric id
        // leaves a fresh item at -1 and gives false.
        return id >= 0;
    }

    public void applyParams(HashMap<String, String> values) {
        if (values == null) {
            return;
        }
        // Values are stored before the id is parsed, so even a bad id string stays readable in the
        // map.
        params.putAll(values);
        String key = values.get(KEY_ID);
        if (!TextUtils.isEmpty(key)) {
            try {
                // Trimming lets " 7 " parse as 7. A value like "7a", or one beyond int range,
                // throws and is ignored.
                id = Integer.parseInt(key.trim());
            } catch (NumberFormatException e) {
                // not an id: the item keeps the one it has
            }
        }
    }

    public void mergeFrom(AdItem other) {
        // Merging null or the item into itself does nothing.
        if (other != null && other != this) {
            applyParams(other.params);
        }
    }

    public void copyFrom(AdItem other) {
        mergeFrom(other);
    }

    private String value(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    /**
     * A missing key reads as "" and fails to parse. So getIndex, getSlot and getTemplateType give
     * 0 for an absent or non-integer value, and getIntValue gives -1.
     */
    private int intValue(String key, int defValue) {
        try {
            return Integer.parseInt(value(key).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public int getId() {
        return id;
    }

    public int getItemId() {
        return id;
    }

    public String getType() {
        return value(KEY_TYPE);
    }

    public String getAdType() {
        return getType();
    }

    public String getSourceType() {
        return value(KEY_SOURCE_TYPE);
    }

    public String getSourceName() {
        return value(KEY_SOURCE);
    }

    public String getAdSource() {
        return getSourceName();
    }

    public String getAdId() {
        return value(KEY_SLOT_ID);
    }

    public String getAdKey() {
        return getAdId();
    }

    public String getKey() {
        return getAdId();
    }

    public String getAdSlot() {
        return getAdId();
    }

    public String getSlotId() {
        return getAdId();
    }

    public String getPlacementId() {
        return getAdId();
    }

    public boolean matches(String key) {
        return !TextUtils.isEmpty(key) && key.equals(getAdId());
    }

    public String getAppId() {
        return value(KEY_APP_ID);
    }

    public String getPlacement() {
        return value(KEY_PLACEMENT);
    }

    public String getContainer() {
        return value(KEY_CONTAINER);
    }

    public String getContainerName() {
        return getContainer();
    }

    public String getMode() {
        return value(KEY_MODE);
    }

    public String getUrl() {
        return value(KEY_URL);
    }

    public String getTag() {
        return value(KEY_TAG);
    }

    public int getIndex() {
        return intValue(KEY_INDEX, 0);
    }

    public int getIntValue(String key) {
        return intValue(key, -1);
    }

    public int getSlot() {
        return intValue(KEY_SLOT, 0);
    }

    public String getSlotType() {
        return value(KEY_SLOT_TYPE);
    }

    public int getTemplateType() {
        return intValue(KEY_TEMPLATE, 0);
    }

    public boolean isFullScreen() {
        // parseBoolean is true only for "true" in any letter case; "1", "yes" or a missing key all
        // read false, and isBlocked works the same way.
        return Boolean.parseBoolean(value(KEY_FULL_SCREEN));
    }

    public boolean isBlocked() {
        return Boolean.parseBoolean(value(KEY_BLOCKED));
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change this item; getExtras hands out
     * the same map.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public HashMap<String, String> getExtras() {
        return params;
    }

    public String getExtra(String key) {
        return params.get(key);
    }

    public void putExtra(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    // The loaded feed ad, handed to whoever waits for this item's feed data.
    public void setHolder(FeedAdHolder holder) {
        // A FeedCallback set beforehand gets the holder at once. A callback set later is not told
        // of a holder already stored.
        this.holder = holder;
        if (callback != null) {
            callback.onResult(holder);
        }
    }

    public void setCallback(FeedCallback callback) {
        this.callback = callback;
    }

    public void setDestroyListener(AdItemListener listener) {
        this.destroyListener = listener;
    }

    // ---- state ----

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        // Setting the current state again is silent, so handleAdState sees each change once.
        if (state != newState) {
            state = newState;
            ad.manager.AdController.instance().handleAdState(this);
        }
    }

    // A new show: its outcomes are reported again.
    public void prepare() {
        shown = false;
        completed = false;
    }

    public void resetSession() {
        prepare();
    }

    public void loadPrepare() {
        // Writes the state directly, without setState, so handleAdState is not told; AdController
        // learns of the request through onAdRequested instead.
        state = STATE_REQUESTED;
        ad.manager.AdController.instance().onAdRequested(this);
    }

    public void markLoading() {
        setState(STATE_LOADING);
    }

    public void start() {
        markLoading();
    }

    public void markLoaded() {
        setState(STATE_LOADED);
    }

    public void onLoadFinished() {
        markLoaded();
    }

    public void onLoaded() {
        // Readiness reports do not change the state, so markLoaded is a separate call for that.
        ad.manager.AdController.instance().onAdReady(this);
    }

    public void notifyReady() {
        onLoaded();
    }

    public void onAdReady() {
        onLoaded();
    }

    public void markShown() {
        // The shown flag makes this and every alias below act once per show. The first call sets
        // STATE_SHOWN, counts a slot open and tells AdController. Repeats do nothing until prepare
        // clears the flag.
        if (!shown) {
            shown = true;
            setState(STATE_SHOWN);
            // The open is counted by ad type, not by slot id.
            AdLoadTracker.getInstance().recordSlotOpen(getType());
            ad.manager.AdController.instance().onAdDisplay(this);
        }
    }

    public void onDisplayed() {
        markShown();
    }

    public void onShown() {
        markShown();
    }

    public void onExposure() {
        markShown();
    }

    public void onAdShown() {
        markShown();
    }

    public void reportShown() {
        markShown();
    }

    public void onClicked() {
        // Unlike shows, clicks are not latched: every call sends a fresh payload with the slot,
        // app id, tag and source.
        ad.manager.AdController.instance().reportAdEvent(this, new EventPayload(getAdId(), getAppId(), getTag(), getSourceName()));
    }

    public void onAdClicked() {
        onClicked();
    }

    public void reportClick() {
        onClicked();
    }

    public void onRewarded() {
        // completed latches the same way as shown, so the completion reaches AdController at most
        // once per show.
        if (!completed) {
            completed = true;
            ad.manager.AdController.instance().onAdCompleted(this);
        }
    }

    public void onAdCompleted() {
        onRewarded();
    }

    public void onDismissed() {
        // Closing twice in a row is silent, because setState ignores an unchanged state.
        setState(STATE_CLOSED);
    }

    public void close() {
        onDismissed();
    }

    public void detach() {
        onDismissed();
    }

    public void hide() {
        onDismissed();
    }

    public void markDismissed() {
        onDismissed();
    }

    /**
     * Closes the given item rather than this one; a null item is skipped.
     */
    public void removeItem(AdItem item) {
        if (item != null) {
            item.onDismissed();
        }
    }

    public void markComplete() {
        setState(STATE_DONE);
    }

    public void clearState() {
        setState(STATE_DONE);
    }

    public void onFail() {
        setState(STATE_FAILED);
    }

    public void destroy() {
        // The listener is cleared before it runs, so a second destroy, even one made from inside
        // onDestroyed, finds none and notifies nothing. The holder is dropped as well.
        AdItemListener listener = destroyListener;
        destroyListener = null;
        holder = null;
        if (listener != null) {
            listener.onDestroyed();
        }
    }

    // ---- errors, one report under each name the formats use ----

    public void reportError(String code, String message, String errorCode, String detail) {
        // Counts an event for the item's type, then moves to STATE_FAILED. A second error while
        // already failed is still counted but sends no state change.
        AdLoadTracker.getInstance().recordEvent(getType());
        onFail();
    }

    public void reportError(String code, String message) {
        reportError(code, message, "", "");
    }

    public void reportStatus(String code, String message, String errorCode, String detail) {
        reportError(code, message, errorCode, detail);
    }

    public void onError(String code, String message, String errorCode, String detail) {
        reportError(code, message, errorCode, detail);
    }

    public void onLoadError(String code, String message, String errorCode, String detail) {
        reportError(code, message, errorCode, detail);
    }

    public void reportLoadError(String code, String message, String errorCode, String detail) {
        reportError(code, message, errorCode, detail);
    }

    public void reportFailure(String code, String message, String errorCode, String detail) {
        reportError(code, message, errorCode, detail);
    }

    public void reportEvent(String code, String message) {
        reportError(code, message, "", "");
    }

    // What happened to a slot's ad when there is no item to tell.
    public static void report(String name, Event event, String slotId) {
        // A null slot id is sent as an empty string, so the map given to StatsReporter never holds
        // null.
        HashMap<String, String> info = new HashMap<>();
        info.put("event", event.name());
        info.put(KEY_SLOT_ID, slotId == null ? "" : slotId);
        sdk.lifecycle.StatsReporter.report(name, info);
    }

    public static void reportStatus(String name, EventType type, String message) {
        HashMap<String, String> info = new HashMap<>();
        info.put("event", type.name());
        info.put("message", message == null ? "" : message);
        sdk.lifecycle.StatsReporter.report(name, info);
    }

    @Override
    public String toString() {
        return "AdItem{" + id + " " + params + " state=" + state + "}";
    }
}
