package ad.manager;

import java.util.HashMap;

// The engine's side of the ad events: what AdController tells it of every ad. The host sets its own in
// `instance`; until then the events go nowhere.
public class EngineAdEvents {
    public static EngineAdEvents instance = new EngineAdEvents();

    public static EngineAdEvents get() {
        return instance;
    }

    public void onAdPrepared(AdItem item) {
    }

    public void onAdLoaded(AdItem item) {
    }

    public void onAdDisplayed(AdItem item) {
    }

    public void onNotify(String adType) {
    }

    public void onEventDispatched(AdItem item, EventPayload event) {
    }

    public void onEventReported(AdItem item, EventPayload event) {
    }

    public void onAdCompleted(AdItem item) {
    }

    public void onAdClosed(AdItem item) {
    }

    // The analytics events that PluginManager mirrors here.
    public void onKeyBehaviorEvent(String eventId, HashMap<String, String> params) {
    }
}
