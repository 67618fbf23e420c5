package ad.manager;

// A listener of one ad slot that the host adds to AdController.callbacks.
public interface AdSlotListener {
    String getKey();

    int getSlot();

    void onAdPrepared();

    void onAdLoaded(AdItem item);

    void onAdDisplayed();

    void onNotify(AdItem item);

    void onEventDispatched(EventPayload event);

    void onEventReported(EventPayload event);

    void onAdCompleted();

    void onAdClosed();
}
