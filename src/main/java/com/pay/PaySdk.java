package com.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pay.plugin.PayPlugin;

import java.util.UUID;

import ad.support.ThreadUtils;
import app.config2.OrderStore;
import app.config2.ConfigOptions;
import app.config2.FeeTable;
import app.util.PrefsUtils;
import app.module.lifecycle.LifecycleManager;
import sdk.lifecycle.SdkManager;

// The pay entry. An order (fee item id, price in cents, pay plug-in type, the game's resource id, extra) gets a
// trade id and goes to the ready plug-in of its type; the trade id and the order's result come back through the listeners.
public final class PaySdk {
    private static SdkManager.PayListener payResultListener;
    private static SdkManager.PayCallback tradeIdListener;

    public static void setPayResultCallback(SdkManager.PayListener listener) {
        payResultListener = listener;
    }

    public static void setTradeIdListener(SdkManager.PayCallback listener) {
        tradeIdListener = listener;
    }

    // The type of the ready plug-in with the highest priority (the first one registered on a tie); 0 when none.
    public static int getDefaultPayType() {
        PayPlugin best = null;
        for (PayPlugin plugin : SdkManager.getSdkManager().getPayPlugins()) {
            if (plugin.isReady() && (best == null || plugin.getPriority() > best.getPriority())) {
                best = plugin;
            }
        }
        return best == null ? 0 : best.getChannelId();
    }

    // No app market's own billing is used here.
    public static int getMarketType() {
        return 0;
    }

    // The SIM's operator as a number (country and network code), 0 without one.
    public static int getPayOperator() {
        TelephonyManager telephony = (TelephonyManager) SdkManager.getSdkManager().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        try {
            return operator == null || operator.length() == 0 ? 0 : Integer.parseInt(operator);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void orderPay(int itemId, int price, int payType, String resourceId, String extra) {
        ConfigOptions order = new ConfigOptions();
        order.setPageLimit(itemId);
        order.setFlags(price);
        order.setPages(payType);
        order.setRegion(resourceId);
        order.setAgent(extra);
        pay(order);
    }

    // An order written in the order record's own keys (those of ConfigOptions.toMap).
    public static void orderPayWithJson(String json) {
        pay(new ConfigOptions(PrefsUtils.parseStringMap(json)));
    }

    private static void pay(final ConfigOptions order) {
        if (order.getQuality().length() == 0) {
            order.setQuality(UUID.randomUUID().toString().replace("-", ""));
        }
        final PayPlugin plugin = SdkManager.getSdkManager().findPluginByType(order.getPages());
        SdkManager.PayCallback listener = tradeIdListener;
        if (plugin == null || !plugin.isReady()) {
            if (listener != null) {
                listener.onFail();
            }
            order.setStatus(-2);
            SdkManager.getSdkManager().dispatchOrder(order);
            return;
        }
        // The product code that a platform channel bills under: the order's own, else its fee item's value.
        FeeTable.ConfigItem feeItem = plugin.getFeeInfo().findItemById(order.getPageLimit());
        if (order.getExtras().length() == 0 && feeItem != null) {
            order.setExtras(feeItem.getValue());
        }
        OrderStore.getInstance().saveOrder(order);
        if (listener != null) {
            listener.onSuccess(order);
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                plugin.startPay(SdkManager.getSdkManager().getCurrentActivity(), order);
            }
        });
    }

    // The hub hands each order's result here, for the game and for the module host (status and amount).
    public static void dispatchPayResult(ConfigOptions order) {
        LifecycleManager.getInstance().onPayResult(order.getStatus(), order.getFlags());
        SdkManager.PayListener listener = payResultListener;
        if (listener != null) {
            listener.onPayResult(order);
        }
    }
}
