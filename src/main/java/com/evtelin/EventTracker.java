/*
 * Static entry points that forward custom events and payment records to the PluginManager
 * singleton, taking the Android context for event calls from the SdkManager singleton.
 */
package com.evtelin;

import com.plugin.manager.PluginManager;

import sdk.lifecycle.SdkManager;

import java.util.HashMap;

/** Telemetry tracker. */
@SuppressWarnings("all")
public final class EventTracker {

    private EventTracker() {}

    /**
     * The context is fetched on every call, so SdkManager must already hold one before any event
     * is tracked.
     */
    public static void trackEvent(String eventName, String value) {
        PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), eventName, value);
    }

    public static void trackEventWithParams(String eventName, HashMap<String, String> params) {
        PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), eventName, params);
    }

    public static void pay2(double currencyAmount, double coin, int payChannel) {
        PluginManager.getInstance().pay(currencyAmount, coin, payChannel);
    }

    /**
     * Forwards like pay2, with an order id and an integer coin count added.
     */
    public static void payDetailed(double currencyAmount, String orderId, int payChannel, double amount, int coin) {
        PluginManager.getInstance().pay(currencyAmount, orderId, payChannel, amount, coin);
    }

    public static native void DbQKnV();
}
