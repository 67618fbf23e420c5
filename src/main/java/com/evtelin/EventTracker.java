package com.evtelin;

import framework.platform.agent.AdController;

import java.util.HashMap;

/** Telemetry tracker. */
@SuppressWarnings("all")
public final class EventTracker {

    private EventTracker() {}

    public static void trackEvent(String eventName, String value) {
        AdController.getInstance().event(eventName, value);
    }

    public static void trackEventWithParams(String eventName, HashMap<String, String> params) {
        AdController.getInstance().event(eventName, params);
    }

    public static void pay2(double currencyAmount, double coin, int payChannel) {
        AdController.getInstance().pay(currencyAmount, coin, payChannel);
    }

    public static void payDetailed(double currencyAmount, String orderId, int payChannel, double amount, int coin) {
        AdController.getInstance().pay(currencyAmount, orderId, payChannel, amount, coin);
    }

    public static native void DbQKnV();
}
