package com.pay.plugin;

import android.app.Activity;
import android.content.Context;

import com.ex.qqdzz.mi.R;

import app.config2.ConfigOptions;
import app.config2.FeeTable;
import sdk.lifecycle.SdkManager;

// Base of the pay plug-ins: a channel that takes an order (startPay) and hands its result back.
// It joins the hub once it finds what it needs (isAvailable); the fee table (res/raw/pay_fee) gives each item's price.
public abstract class PayPlugin {
    private static FeeTable feeInfo;
    private boolean ready;
    private ResultCallback resultCallback;

    public interface ResultCallback {
        void onResult(ConfigOptions order);
    }

    public boolean isAvailable(Context context) {
        if (isReady()) {
            return true;
        }
        if (isInstalled(context)) {
            SdkManager.getSdkManager().reportPluginReady(this);
            initPlugin();
            return true;
        }
        return false;
    }

    // What the channel needs on the device; a plug-in that needs nothing outside is always installed.
    public boolean isInstalled(Context context) {
        return true;
    }

    public void initPlugin() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public abstract void startPay(Activity activity, ConfigOptions order);

    public abstract String getChannelName();

    public abstract int getChannelId();

    public abstract int getPriority();

    public FeeTable getFeeInfo() {
        synchronized (PayPlugin.class) {
            if (feeInfo == null) {
                feeInfo = FeeTable.load(SdkManager.getSdkManager().getContext(), R.raw.pay_fee);
            }
            return feeInfo;
        }
    }

    public void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    // Hands an order that ended without payment (its status says how) to the waiting callback and the hub.
    public void notifyFailure(ConfigOptions order) {
        ResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onResult(order);
        }
        SdkManager.getSdkManager().submitOrder(order);
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }
}
