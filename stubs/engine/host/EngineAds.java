package engine.host;

import java.util.HashMap;

import ad.manager.AdController;
import ad.manager.AdEventType;
import ad.manager.AdItem;
import ad.manager.EngineAdEvents;
import ad.manager.EventPayload;

// Stand-in for the engine's side of the ad events, which the game's activity hands in when it starts: the page
// host that AdController tells of each ad's state and the EngineAdEvents it tells of the rest. Records what it hears
// in Engine.calls() as "ad<what> <ad id> ...".
public final class EngineAds extends EngineAdEvents implements AdController.PageHost {
    static final EngineAds instance = new EngineAds();

    static void handIn() {
        EngineAdEvents.instance = instance;
        if (!AdController.instance().pageHosts.contains(instance)) {
            AdController.instance().registerPageHost(instance);
        }
    }

    @Override
    public void onAdState(AdItem item, int state) {
        Engine.received("adState " + item.getId() + " " + state);
    }

    @Override
    public void onAdPrepared(AdItem item) {
        Engine.received("adPrepared " + item.getId());
    }

    @Override
    public void onAdFinished(AdItem item) {
        Engine.received("adFinished " + item.getId());
    }

    @Override
    public void onAdEvent(AdItem item, AdEventType type, EventPayload payload) {
        Engine.received("adEvent " + item.getId() + " " + type);
    }

    @Override
    public void onAdLoaded(AdItem item) {
        Engine.received("adLoaded " + item.getId());
    }

    @Override
    public void onAdDisplayed(AdItem item) {
        Engine.received("adDisplayed " + item.getId());
    }

    @Override
    public void onAdCompleted(AdItem item) {
        Engine.received("adCompleted " + item.getId());
    }

    @Override
    public void onAdClosed(AdItem item) {
        Engine.received("adClosed " + item.getId());
    }

    @Override
    public void onNotify(String adType) {
        Engine.received("adNotify " + adType);
    }

    @Override
    public void onKeyBehaviorEvent(String eventId, HashMap<String, String> params) {
        Engine.received("adBehaviorEvent " + eventId + " " + params);
    }
}
