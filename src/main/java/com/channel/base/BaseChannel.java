package com.channel.base;

import com.pay.plugin.PayPlugin;

import android.app.Activity;
import android.content.Context;

import app.config2.ConfigOptions;

/**
 * A platform channel: started once by {@link #init}, it takes the game's orders in {@link #requestPay} and hands each
 * order's result back to the hub.
 */
public abstract class BaseChannel extends PayPlugin {
    private volatile boolean initialized;

    /** Starts the channel; true once it is ready. */
    public boolean init(Context context) {
        return false;
    }

    // As a pay plug-in, the hub sends it orders like any other: they go to the channel's own pay.
    @Override
    public void startPay(Activity activity, ConfigOptions order) {
        requestPay(activity, order);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void requestPay(Activity activity, ConfigOptions order) {
        order.setStatus(-2);
        notifyPayResult(order);
    }

    public abstract int getChannelType();

    public abstract int getChannelId();

    public abstract String getChannelName();

    /** Whether the channel's start has gone through. */
    public boolean isLoginProcessed() {
        return initialized;
    }

    public void onInitSuccess() {
        initialized = true;
    }

    /** Settles an order, with its status set, as the other plug-ins do: stored, then handed back to the hub. */
    public void notifyPayResult(ConfigOptions order) {
        notifyFailure(order);
    }

    /** A channel that bills through the SIM's carrier needs a SIM of a carrier it serves; this one bills through none. */
    public boolean resolveSimCarrierCheck(Context context) {
        return true;
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }
}
