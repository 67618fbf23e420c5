/*
 * Keeps the state of in-progress payment orders and forwards app, activity, pay and certification
 * calls to SdkManager and PaySdk. An orderPay call builds a snapshot of the order in
 * orderTempInfo, reports a device-tagged event through PluginManager, registers a trade-id
 * listener, and then starts the payment. When PaySdk reports a trade id, the listener copies the
 * current snapshot into payMapCache under that id and mirrors the whole cache to PrefsUtils.
 * getPayGiftParam reads those saved entries back later and can remove them. Order status is
 * reported to SdkManager through updateOrderState, either from a server check or from the pay-fail
 * dialog.
 */
package app.config2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.device.info.DeviceInfoHelper;
import com.pay.PaySdk;
import com.pay.plugin.PayPlugin;
import com.plugin.manager.PluginManager;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.http.HttpApi;
import app.model.ItemDetails;
import app.model.ItemRecord;
import app.singleton.Singleton;
import app.ui.DialogHolder;
import app.ui.dialog.ApproveDialog;
import ad.support.ThreadUtils;
import app.util.Logs;
import app.util.PrefsUtils;
import app.util.TextCodec;

import sdk.lifecycle.SdkManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared instance comes from Singleton.getInstance; every field below lives on that instance and
 * is read by callbacks that run after the calling method has returned.
 */
public class OrderPayManager extends Singleton {

    /**
     * Maps a trade id from PaySdk to a copy of the order snapshot taken when that trade started.
     * It starts empty and is loaded lazily from PrefsUtils, and any empty state triggers a reload.
     * After every change the whole map is written back to preferences as JSONObjects.
     */
    private HashMap<String, HashMap<String, String>> payMapCache = new HashMap<>();
    /**
     * Snapshot of the order currently being paid. Each orderPay path replaces it with a fresh map.
     * clearOrderTempInfo and getPayGiftParam clear it. The trade-id listeners read it at callback
     * time, not at registration, so whatever it holds when the trade id arrives is what gets
     * cached.
     */
    private HashMap<String, String> orderTempInfo = new HashMap<>();
    /**
     * Receives the result of getUnshippedOrderListInThread. It may stay null, in which case that
     * result is dropped.
     */
    private UnshippedCallback unshippedCallback = null;

    /**
     * Flattens the order arguments into a string map that becomes orderTempInfo. Every number is
     * stored as decimal text. A null isTaskId or resourceName is stored as null, while
     * withdrawalName goes through string concatenation, so null becomes the text "null".
     */
    private HashMap<String, String> buildParamMap(int payType, int finalPrice, int priceCount, String resourceId, String resourceName, int resourcePrice, String isTaskId, String withdrawalName) {
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 165), XorCipher.decodeXor(new byte[]{}, 30));

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 172), payType + "");
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 94), finalPrice + "");
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 15), isTaskId);
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 239), priceCount + "");
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 94), resourceId);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 48), resourceName);
        // With a unit price the per-unit amount is stored, otherwise the full price under another key
        if (resourcePrice != 0) {
            // Integer division truncates. For example, finalPrice 600 with resourcePrice 200
            // stores "3", and finalPrice 500 with 200 stores "2". A zero resourcePrice takes the
            // else branch, so division by zero cannot happen here.
            hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 246), (finalPrice / resourcePrice) + "");
        } else {
            hashMap.put(XorCipher.decodeXor(new byte[]{}, 170), finalPrice + "");
        }
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 177), resourcePrice + "");
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 39), withdrawalName + "");

        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 40), XorCipher.decodeXor(new byte[]{}, 136));

        return hashMap;
    }

    /**
     * Returns the live orderTempInfo map, not a copy, so anonymous listeners in this class can
     * read and write the current snapshot through it.
     */
    public static HashMap getOrderTempInfo2(OrderPayManager orderPayManager) {
        return orderPayManager.orderTempInfo;
    }

    /**
     * Lets the worker thread in getUnshippedOrderListInThread read whatever callback is set at the
     * moment the result is ready.
     */
    public static UnshippedCallback getUnshippedCallback(OrderPayManager orderPayManager) {
        return orderPayManager.unshippedCallback;
    }

    public static OrderPayManager getInstance() {
        return (OrderPayManager) Singleton.getInstance(OrderPayManager.class);
    }

    /**
     * Reports an order's outcome to SdkManager. A counts of 0 sets status 0, and any other value,
     * including negatives, sets status 1. A stored record found by taskId is updated and
     * resubmitted. Otherwise a minimal ConfigOptions carrying only a fixed host, taskId as quality
     * and the status is submitted, so the report is never skipped.
     */
    public void updateOrderState(String taskId, int counts) {
        ConfigOptions notifyOrderRecord;
        if (counts == 0) {
            notifyOrderRecord = OrderStore.getInstance().findOrder(taskId);
            if (notifyOrderRecord != null) {
                notifyOrderRecord.setStatus(0);
                SdkManager.getSdkManager().submitOrder(notifyOrderRecord);
            } else {
                ConfigOptions simpleOrder = new ConfigOptions();
                simpleOrder.setHost(XorCipher.decodeXor(new byte[]{}, 93));
                simpleOrder.setQuality(taskId);
                simpleOrder.setStatus(0);
                SdkManager.getSdkManager().submitOrder(simpleOrder);
                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 91), XorCipher.decodeXor(new byte[]{}, 143));
            }
        } else {
            // Same lookup as the zero branch. The early return keeps a found record from also
            // being submitted as a new minimal order.
            notifyOrderRecord = OrderStore.getInstance().findOrder(taskId);
            if (notifyOrderRecord != null) {
                notifyOrderRecord.setStatus(1);
                SdkManager.getSdkManager().submitOrder(notifyOrderRecord);
                return;
            }
            ConfigOptions simpleOrder = new ConfigOptions();
            simpleOrder.setHost(StringDecryptor.decrypt2(new byte[]{}, 49));
            simpleOrder.setQuality(taskId);
            simpleOrder.setStatus(1);
            SdkManager.getSdkManager().submitOrder(simpleOrder);
            Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 218), XorCipher.decodeXor(new byte[]{}, 103));
        }
    }

    /**
     * Each lifecycle and application method from here on only forwards its arguments to SdkManager
     * and touches no field of this class.
     */
    public void activityOnActivityResult(Activity activity, int i, int i2, Intent intent) {
        SdkManager.getSdkManager().activityOnActivityResult(activity, i, i2, intent);
    }

    public void activityOnCreate(Activity activity) {
        SdkManager.getSdkManager().activityOnCreate(activity);
    }

    public void activityOnDestroy(Activity activity) {
        SdkManager.getSdkManager().activityOnDestroy(activity);
    }

    public void activityOnNewIntent(Intent intent) {
        SdkManager.getSdkManager().activityOnNewIntent(intent);
    }

    public void activityOnPause(Activity activity) {
        SdkManager.getSdkManager().activityOnPause(activity);
    }

    public void activityOnResume(Activity activity) {
        SdkManager.getSdkManager().activityOnResume(activity);
    }

    public void activityOnStart(Activity activity) {
        SdkManager.getSdkManager().activityOnStart(activity);
    }

    public void applicationAttachBaseContext(Application application, Context context) {
        SdkManager.getSdkManager().applicationAttachBaseContext(application, context);
    }

    public void applicationOnCreate(Application application) {
        SdkManager.getSdkManager().applicationOnCreate(application);
    }

    /**
     * Checks an order with the server on a new thread, so the caller never waits for the network.
     * An empty orderId does nothing, and a null one throws NullPointerException on the caller's
     * thread. The URL is the configured base value followed by a TextCodec-encoded JSON object
     * that holds only the order id. The only outcome is a call to updateOrderState.
     */
    public void checkOrderId(final String orderId) {
        if (orderId.length() > 0) {
            new Thread() {
                @Override
                public void run() {
                    String baseUrl = DeviceInfoHelper.getConfigValue(StringDecryptor.decrypt2(new byte[]{}, 30),
                            XorCipher.decodeXor(new byte[]{}, 38));
                    JSONObject jSONObject = new JSONObject();
                    String orderIdKey = StringDecryptor.decrypt2(new byte[]{}, 149);
                    try {
                        jSONObject.put(orderIdKey, orderId);
                        String url = baseUrl + TextCodec.encodeString(jSONObject.toString());
                        String response = new HttpApi().get(url).getBody();
                        // An empty or missing body leaves the order state unchanged. Only a
                        // non-empty body leads to a status update.
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject responseJson = new JSONObject(response);
                            if (responseJson.has(StringDecryptor.decrypt2(new byte[]{}, 4))
                                    && responseJson.getString(XorCipher.decodeXor(new byte[]{}, 90))
                                    .equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 78))
                                    && responseJson.has(XorCipher.decodeXor(new byte[]{}, 101))) {
                                JSONObject dataJson = new JSONObject(responseJson.getString(StringDecryptor.decrypt2(new byte[]{}, 61)));
                                // Order confirmed by the server: mark it as delivered
                                if (dataJson.has(XorCipher.decodeXor(new byte[]{}, 114))
                                        && dataJson.getString(XorCipher.decodeXor(new byte[]{}, 204))
                                        .equalsIgnoreCase(XorCipher.decodeXor(new byte[]{}, 255))) {
                                    // Status 0 is sent only when the outer status check and the
                                    // inner data check both match. The return skips the status-1
                                    // report below.
                                    OrderPayManager.this.updateOrderState(orderId, 0);
                                    return;
                                }
                            } else {
                                Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 231), response);
                            }
                            // Reached when the outer check fails or the inner data field does not
                            // match, so any unconfirmed answer is reported as status 1. A
                            // JSONException on the way skips every report.
                            OrderPayManager.this.updateOrderState(orderId, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    public void clearOrderTempInfo() {
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 189), XorCipher.decodeXor(new byte[]{}, 34));
        this.orderTempInfo.clear();
    }

    /**
     * Looks up a stored record by key and returns five of its fields as a JSON string, blocking
     * the caller until the worker thread finishes. It returns "" when no record exists. If JSON
     * building fails, the slot is never set and the method returns null.
     */
    public String consumeOrderLocked(final String str) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        // The single-slot array carries the result out of the anonymous Runnable, which can only
        // capture final locals. The latch, released in finally, makes the write visible before the
        // caller reads it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ItemRecord payWhiteListRecord = OrderStore.getInstance().findRecord(str);
                    if (payWhiteListRecord == null) {
                        // The return still passes through the finally block below, so the latch is
                        // released and the waiting caller wakes with "".
                        strArr[0] = "";
                        return;
                    }
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put(XorCipher.decodeXor(new byte[]{}, 23), payWhiteListRecord.getTitle());
                        jSONObject.put(XorCipher.decodeXor(new byte[]{}, 62), payWhiteListRecord.getNote());
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 97), payWhiteListRecord.isEnabled());
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 0), payWhiteListRecord.getSubtitle());
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 3), payWhiteListRecord.getItemCode());
                        strArr[0] = jSONObject.toString();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            // Waits for the worker with no timeout. An interrupt is only printed, and the method
            // then returns whatever the slot holds at that moment, possibly null.
            countDownLatch.await();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        String logText = XorCipher.decodeXor(new byte[]{}, 47) + strArr[0];
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 97), logText);
        return strArr[0];
    }

    public FeeTable getDefaultFeeInfo() {
        return getFeeInfo(getDefaultPayType());
    }

    public int getDefaultPayType() {
        return PaySdk.getDefaultPayType();
    }

    /**
     * Returns null when SdkManager has no plugin registered for the given pay type.
     * getDefaultFeeInfo passes that null on to its callers.
     */
    public FeeTable getFeeInfo(int i) {
        PayPlugin findPluginByType = SdkManager.getSdkManager().findPluginByType(i);
        if (findPluginByType != null) {
            return findPluginByType.getFeeInfo();
        }
        return null;
    }

    public int getMarketType() {
        return PaySdk.getMarketType();
    }

    public HashMap<String, String> getOrderTempInfo() {
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 155), StringDecryptor.decrypt2(new byte[]{}, 186));
        return this.orderTempInfo;
    }

    /**
     * Returns the cached order snapshot saved under trade id str, and with z true also removes it
     * and persists the rest. orderTempInfo is cleared first on every call. It returns null when
     * preferences hold nothing to load, or when str has no entry. With z true an entry that was
     * just removed is still returned to the caller.
     */
    public HashMap<String, String> getPayGiftParam(String str, boolean z) {
        String logText = StringDecryptor.decrypt2(new byte[]{}, 136) + str;
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 25), logText);
        this.orderTempInfo.clear();
        HashMap<String, HashMap<String, String>> hashMap = this.payMapCache;
        // An empty cache is reloaded from preferences on each call. So after the last entry is
        // consumed, the next call rereads storage rather than trusting memory.
        if (hashMap == null || (hashMap != null && hashMap.isEmpty())) {
            this.payMapCache = PrefsUtils.getNestedMap(XorCipher.decodeXor(new byte[]{}, 211));
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 0), XorCipher.decodeXor(new byte[]{}, 30));
            if (this.payMapCache == null) {
                return null;
            }
        }
        HashMap<String, String> hashMap2 = this.payMapCache.get(str);
        // Remove the consumed entry and persist the remaining cache
        if (z) {
            String logText2 = StringDecryptor.decrypt2(new byte[]{}, 29) + str;
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 114), logText2);
            this.payMapCache.remove(str);
            // Each inner map is wrapped in a JSONObject because PrefsUtils.putMap stores the outer
            // map of JSON values. When the removed entry was the last one, an empty map is
            // written.
            HashMap hashMap3 = new HashMap();
            for (String str2 : this.payMapCache.keySet()) {
                hashMap3.put(str2, new JSONObject(this.payMapCache.get(str2)));
            }
            PrefsUtils.putMap(XorCipher.decodeXor(new byte[]{}, 202), hashMap3);
        }
        String logText3 = XorCipher.decodeXor(new byte[]{}, 206) + this.payMapCache.size();
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 148), logText3);
        return hashMap2;
    }

    public int getPayOperator() {
        return PaySdk.getPayOperator();
    }

    /**
     * Blocking variant of the unshipped-order query. It builds the JSON on a worker thread and
     * waits on the latch for it. The result carries status 200 with one object per pending item,
     * or -1 with an empty array when the store returns null or nothing. It returns null if JSON
     * building throws.
     */
    public String getUnshippedOrderList() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final String[] strArr = new String[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jSONObject = new JSONObject();
                List<ItemDetails> pendingResources = OrderStore.getInstance().getUnshippedItems();
                try {
                    // Items go into the array by index, so the array order matches the list order
                    // returned by OrderStore.
                    if (pendingResources != null && pendingResources.size() != 0) {
                        JSONArray jSONArray = new JSONArray();
                        for (int i = 0; i < pendingResources.size(); i++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 172), pendingResources.get(i).getOrderId());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 157), pendingResources.get(i).getProductId());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 176), pendingResources.get(i).getProductName());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 121), pendingResources.get(i).getPrice());
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 70), pendingResources.get(i).getCount());
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 174), pendingResources.get(i).getPayType());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 73), pendingResources.get(i).getExtra());
                            jSONArray.put(i, jSONObject2);
                        }
                        jSONObject.put(XorCipher.decodeXor(new byte[]{}, 152), 200);
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 167), jSONArray);
                    } else {
                        jSONObject.put(XorCipher.decodeXor(new byte[]{}, 147), -1);
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 160), new JSONArray());
                    }
                    // Set only after the whole object is built. A JSONException skips this line
                    // and leaves the slot null for the caller.
                    strArr[0] = jSONObject.toString();
                } catch (JSONException e2) {
                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 212), StringDecryptor.decrypt2(new byte[]{}, 206) + e2.toString());
                } finally {
                    countDownLatch.countDown();
                }
            }
        }).start();
        try {
            countDownLatch.await();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        String logText = StringDecryptor.decrypt2(new byte[]{}, 165) + strArr[0];
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 136), logText);
        return strArr[0];
    }

    /**
     * Non-blocking version of getUnshippedOrderList that delivers its result through
     * unshippedCallback instead of returning it. The callback's first argument is 1 when items
     * exist, 0 for an empty or null list, and -1 when JSON building fails. It runs on the worker
     * thread, not the caller's thread.
     */
    public void getUnshippedOrderListInThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i;
                JSONObject jSONObject = new JSONObject();
                List<ItemDetails> pendingResources = OrderStore.getInstance().getUnshippedItems();
                try {
                    if (pendingResources == null || pendingResources.size() == 0) {
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 233), -1);
                        jSONObject.put(XorCipher.decodeXor(new byte[]{}, 143), new JSONArray());
                        i = 0;
                    } else {
                        JSONArray jSONArray = new JSONArray();
                        for (int i2 = 0; i2 < pendingResources.size(); i2++) {
                            JSONObject jSONObject2 = new JSONObject();
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 191), pendingResources.get(i2).getOrderId());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 33), pendingResources.get(i2).getProductId());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 96), pendingResources.get(i2).getProductName());
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 221), pendingResources.get(i2).getPrice());
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 233), pendingResources.get(i2).getCount());
                            jSONObject2.put(XorCipher.decodeXor(new byte[]{}, 68), pendingResources.get(i2).getPayType());
                            jSONObject2.put(StringDecryptor.decrypt2(new byte[]{}, 83), pendingResources.get(i2).getExtra());
                            jSONArray.put(i2, jSONObject2);
                        }
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 226), 200);
                        jSONObject.put(StringDecryptor.decrypt2(new byte[]{}, 139), jSONArray);
                        // This int for the callback is separate from the status stored in the
                        // JSON: a non-empty list gives 1 here and 200 in the JSON, and an empty
                        // list gives 0 here and -1 in the JSON.
                        i = 1;
                    }
                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 235), XorCipher.decodeXor(new byte[]{}, 25) + jSONObject.toString());
                    // The callback is read at delivery time. A callback set after this method was
                    // called but before the worker finishes still receives the result.
                    if (OrderPayManager.getUnshippedCallback(OrderPayManager.this) != null) {
                        OrderPayManager.getUnshippedCallback(OrderPayManager.this).onOrderListResult(i, jSONObject.toString());
                    }
                } catch (JSONException e2) {
                    // On a JSON failure it tries to send a -1 result with an empty array. If even
                    // that fails, the nested catch drops it and the callback is never called.
                    try {
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put(StringDecryptor.decrypt2(new byte[]{}, 89), -1);
                        jSONObject3.put(XorCipher.decodeXor(new byte[]{}, 150), new JSONArray());
                        if (OrderPayManager.getUnshippedCallback(OrderPayManager.this) != null) {
                            OrderPayManager.getUnshippedCallback(OrderPayManager.this).onOrderListResult(-1, jSONObject3.toString());
                        }
                    } catch (JSONException unused) {
                    }
                }
            }
        }).start();
    }

    public void init(Context context) {
        SdkManager.getSdkManager().init(context);
    }

    public boolean isCertificationed() {
        return SdkManager.getSdkManager().isCertificationed();
    }

    public boolean isExitGame() {
        return SdkManager.getSdkManager().isExitGame();
    }

    public boolean isMoreGame() {
        return SdkManager.getSdkManager().isMoreGame();
    }

    public boolean openAppraise() {
        return SdkManager.getSdkManager().openAppraise();
    }

    public void openCertification(SdkManager.CertificationListener certificationListener) {
        SdkManager.getSdkManager().openCertification(certificationListener);
    }

    public void openExitGame() {
        SdkManager.getSdkManager().openExitGame();
    }

    public boolean openMarket(String url) {
        return SdkManager.getSdkManager().openMarket(url);
    }

    public void openMoreGame() {
        SdkManager.getSdkManager().openMoreGame();
    }

    /**
     * Shortest path to a payment: it resolves the price from the default fee table by way of
     * orderPay(int, String).
     */
    public void orderPay(int type) {
        orderPay(type, "");
    }

    /**
     * The second argument is passed on as finalPrice to the four-argument overload, and the
     * default pay type fills the third slot.
     */
    public void orderPay(int payType, int payPassword) {
        orderPay(payType, payPassword, getDefaultPayType(), "");
    }

    /**
     * The four-argument form goes straight to PaySdk with an empty resource list and touches no
     * snapshot or listener.
     */
    public void orderPay(int payType, int finalPrice, int resourcePrice, String resourceId) {
        PaySdk.orderPay(payType, finalPrice, resourcePrice, resourceId, "");
    }

    public void orderPay(int payType, int finalPrice, int priceCount, String resourceId, String resourceList) {
        PaySdk.orderPay(payType, finalPrice, priceCount, resourceId, resourceList);
    }

    /**
     * Full order entry point. It snapshots the order, reports an event with device identifiers,
     * arms the trade-id listener, and only then starts payment. The listener must be registered
     * before payment starts, or a trade id reported during the payment could arrive with no
     * listener to cache the snapshot. logOrder and logTitle fill the snapshot's isTaskId and
     * withdrawalName slots.
     */
    public void orderPay(int payType, int finalPrice, int priceCount, String resourceId, String resourceList, int resourcePrice, String logOrder, String logTitle, String taskId, String state) {
        Log.d(StringDecryptor.decrypt2(new byte[]{}, 127), XorCipher.decodeXor(new byte[]{}, 42));
        // Replaces any earlier snapshot, so an order started before this one and not yet given a
        // trade id will cache this order's data instead.
        this.orderTempInfo = buildParamMap(payType, finalPrice, priceCount, resourceId, resourceList, resourcePrice, logOrder, logTitle);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 118), DeviceInfoHelper.getPlatformSerial());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 53), DeviceInfoHelper.getDeviceIdentifier());
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 98), resourceId);
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 182), resourceList);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 227), finalPrice + "");
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 226), resourcePrice + "");
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 5), logTitle);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 155), priceCount + "");
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 211), logOrder);
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 101), state);
        // The start time is written into the snapshot only, not into the reported event map.
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(XorCipher.decodeXor(new byte[]{}, 192), valueOf);
        PluginManager.getInstance().event(SdkManager.getInstance().getContext(), XorCipher.decodeXor(new byte[]{}, 158), hashMap);
        // Replaces any trade-id listener registered by an earlier orderPay. Only the latest
        // order's listener is active at one time.
        setTradeIdListener(new SdkManager.PayCallback() {
            @Override
            public void onSuccess(ConfigOptions configOptions) {
                String quality = configOptions.getQuality();
                String logText = XorCipher.decodeXor(new byte[]{}, 7) + quality;
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 162), logText);
                // A null trade id or one of length 0 or 1 is ignored, so nothing is cached for it.
                if (quality == null || quality.length() <= 1) {
                    return;
                }
                Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 140), StringDecryptor.decrypt2(new byte[]{}, 241));
                // If the snapshot was cleared in the meantime, for example by getPayGiftParam or
                // clearOrderTempInfo, nothing is cached.
                if (getOrderTempInfo2(OrderPayManager.this) == null || getOrderTempInfo2(OrderPayManager.this).isEmpty()) {
                    return;
                }
                getOrderTempInfo2(OrderPayManager.this).put(XorCipher.decodeXor(new byte[]{}, 189), quality);
                String logText2 = XorCipher.decodeXor(new byte[]{}, 229) + quality;
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 66), logText2);
                // The trade id is also stored inside the snapshot before caching. putPayMap stores
                // a copy, so later changes to orderTempInfo do not reach the cached entry.
                OrderPayManager.this.putPayMap(quality, getOrderTempInfo2(OrderPayManager.this));
            }

            @Override
            public void onFail() {
            }
        });
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 193), StringDecryptor.decrypt2(new byte[]{}, 238));
        // The actual charge goes through the fee-table overload. If the default fee table or its
        // item for payType is missing, it silently does nothing after the snapshot and event were
        // already produced.
        orderPay(payType, taskId);
    }

    public void orderPay(int type, int finalPrice, String resourceId) {
        orderPay(type, finalPrice, getDefaultPayType(), resourceId);
    }

    /**
     * Uses the fee item's sort order as the final price. For example, an item with sort order 600
     * leads to orderPay(payType, 600, defaultPayType, resourceId). A missing fee table or item
     * means no payment and no error.
     */
    public void orderPay(int payType, String resourceId) {
        FeeTable defaultPayInfo = getDefaultFeeInfo();
        if (defaultPayInfo != null) {
            FeeTable.ConfigItem configItem = defaultPayInfo.findItemById(payType);
            if (configItem != null) {
                orderPay(payType, configItem.getSortOrder(), getDefaultPayType(), resourceId);
            }
        }
    }

    /**
     * Map-driven order entry. It reads every field from extParams with a default, overrides price
     * and label from the fee table when payType is non-zero, builds the snapshot and event, arms
     * the listener, and then pays by JSON. The caller's extParams is changed in place by the
     * fee-table branch.
     */
    public void orderPay(int payType, HashMap<String, String> extParams) {
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 30), XorCipher.decodeXor(new byte[]{}, 253));

        // Each field falls back to a default when its looked-up entry is null. The numeric ones go
        // through parseNumber, so text that is not an integer throws NumberFormatException and
        // stops the whole order.
        int tplPayType = parseNumber(extParams.get(XorCipher.decodeXor(new byte[]{}, 153)) == null
                ? XorCipher.decodeXor(new byte[]{}, 119)
                : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 177)));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 226), XorCipher.decodeXor(new byte[]{}, 156) + tplPayType);

        int tplPrice = parseNumber(extParams.get(XorCipher.decodeXor(new byte[]{}, 23)) == null
                ? XorCipher.decodeXor(new byte[]{}, 63)
                : extParams.get(XorCipher.decodeXor(new byte[]{}, 237)));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 150), StringDecryptor.decrypt2(new byte[]{}, 8) + tplPrice);

        // A missing count defaults to "", which parseNumber turns into 0.
        int priceCount = parseNumber(extParams.get(XorCipher.decodeXor(new byte[]{}, 162)) == null
                ? ""
                : extParams.get(XorCipher.decodeXor(new byte[]{}, 128)));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 128), XorCipher.decodeXor(new byte[]{}, 126) + priceCount);

        String tplResourceId = extParams.get(StringDecryptor.decrypt2(new byte[]{}, 201)) == null
                ? "" : extParams.get(XorCipher.decodeXor(new byte[]{}, 166));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 112), StringDecryptor.decrypt2(new byte[]{}, 74) + tplResourceId);

        String resourceList = extParams.get(XorCipher.decodeXor(new byte[]{}, 111)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 105));

        int resourcePrice = parseNumber(extParams.get(XorCipher.decodeXor(new byte[]{}, 94)) == null
                ? StringDecryptor.decrypt2(new byte[]{}, 217)
                : extParams.get(XorCipher.decodeXor(new byte[]{}, 178)));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 232), XorCipher.decodeXor(new byte[]{}, 20) + resourcePrice);

        String taskId = extParams.get(XorCipher.decodeXor(new byte[]{}, 66)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 204));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 113), StringDecryptor.decrypt2(new byte[]{}, 98) + taskId);

        String withdrawalDefault = extParams.get(XorCipher.decodeXor(new byte[]{}, 42)) == null
                ? "" : extParams.get(XorCipher.decodeXor(new byte[]{}, 89));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 43), XorCipher.decodeXor(new byte[]{}, 76) + withdrawalDefault);

        String tplTitleDefault = extParams.get(XorCipher.decodeXor(new byte[]{}, 205)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 108));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 144), XorCipher.decodeXor(new byte[]{}, 54) + tplTitleDefault);

        String tplPackageNameDefault = extParams.get(StringDecryptor.decrypt2(new byte[]{}, 75)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 131));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 159), StringDecryptor.decrypt2(new byte[]{}, 162) + tplPackageNameDefault);

        String tplDescDefault = extParams.get(StringDecryptor.decrypt2(new byte[]{}, 237)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 255));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 21), XorCipher.decodeXor(new byte[]{}, 160) + tplDescDefault);

        String tplIntroDefault = extParams.get(XorCipher.decodeXor(new byte[]{}, 192)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 188));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 88), StringDecryptor.decrypt2(new byte[]{}, 153) + tplIntroDefault);

        String tplUriDefault = extParams.get(XorCipher.decodeXor(new byte[]{}, 124)) == null
                ? StringDecryptor.decrypt2(new byte[]{}, 83)
                : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 10));
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 31), StringDecryptor.decrypt2(new byte[]{}, 237) + tplUriDefault);

        String tplExtraDefault = extParams.get(XorCipher.decodeXor(new byte[]{}, 247)) == null
                ? "" : extParams.get(StringDecryptor.decrypt2(new byte[]{}, 114));
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 154), StringDecryptor.decrypt2(new byte[]{}, 231) + tplExtraDefault);

        // A payType of 0 skips the fee-table override and uses the values from the map as they
        // are.
        if (payType == 0) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 195), StringDecryptor.decrypt2(new byte[]{}, 111) + payType);
        } else {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 105), StringDecryptor.decrypt2(new byte[]{}, 209) + payType);
            // Take price and label from the configured fee item for this pay type
            FeeTable defaultPayInfo = getDefaultFeeInfo();
            if (defaultPayInfo != null) {
                // The item is looked up by the type read from the map, not by the payType
                // argument. If the table exists but has no such item, the order is abandoned
                // before any snapshot or event is made. A null table lets the order continue with
                // the map's values.
                FeeTable.ConfigItem payItem = defaultPayInfo.findItemById(tplPayType);
                if (payItem == null) {
                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 18), XorCipher.decodeXor(new byte[]{}, 133));
                    return;
                }
                // The fee item's sort order replaces the map price, and that price is used in the
                // snapshot and the event below.
                tplPrice = payItem.getSortOrder();
                String billingName = payItem.getLabel();
                String priceStr = Integer.toString(tplPrice);
                extParams.put(XorCipher.decodeXor(new byte[]{}, 150), priceStr);
                extParams.put(StringDecryptor.decrypt2(new byte[]{}, 219), billingName);
                // The item's value fills this slot only when the map supplied no non-empty package
                // name, so a value from the caller takes priority.
                if (tplPackageNameDefault == null || tplPackageNameDefault.length() <= 0) {
                    String itemValue = payItem.getValue();
                    extParams.put(XorCipher.decodeXor(new byte[]{}, 142), itemValue);
                }
            }
        }

        // Same snapshot layout as the ten-argument orderPay, replacing any earlier order's
        // snapshot.
        this.orderTempInfo = buildParamMap(tplPayType, tplPrice, priceCount, tplResourceId, resourceList, resourcePrice, taskId, withdrawalDefault);

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 182), DeviceInfoHelper.getPlatformSerial());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 24), DeviceInfoHelper.getDeviceIdentifier());
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 117), tplResourceId);
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 126), resourceList);
        String priceCountString = "" + tplPrice;
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 142), priceCountString);
        String countString = "" + resourcePrice;
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 172), countString);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 159), withdrawalDefault);
        String resourceCountString = "" + priceCount;
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 104), resourceCountString);
        hashMap.put(StringDecryptor.decrypt2(new byte[]{}, 12), taskId);
        hashMap.put(XorCipher.decodeXor(new byte[]{}, 83), tplUriDefault);
        // The extra text is parsed into key-value pairs and merged into the event, overwriting any
        // base keys that share a name. The raw text is kept in the snapshot so the pay-fail dialog
        // can parse it again. A parse failure is only logged, and the order goes on without the
        // extras.
        if (tplExtraDefault != null && tplExtraDefault.length() > 0) {
            try {
                hashMap.putAll(PrefsUtils.parseStringMap(tplExtraDefault));
                this.orderTempInfo.put(XorCipher.decodeXor(new byte[]{}, 207), tplExtraDefault);
            } catch (Exception e2) {
                String logText = StringDecryptor.decrypt2(new byte[]{}, 201) + e2.toString();
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 172), logText);
            }
        }
        // The start time is written into the snapshot after the extras, and the event below goes
        // out before payment starts.
        String valueOf = String.valueOf(System.currentTimeMillis());
        this.orderTempInfo.put(StringDecryptor.decrypt2(new byte[]{}, 140), valueOf);
        PluginManager.getInstance().event(SdkManager.getInstance().getContext(), XorCipher.decodeXor(new byte[]{}, 102), hashMap);
        // Same caching rule as the other listener: only a trade id longer than one character and a
        // non-empty snapshot are cached. It also replaces any listener set before it.
        setTradeIdListener(new SdkManager.PayCallback() {
            @Override
            public void onSuccess(ConfigOptions configOptions) {
                String quality = configOptions.getQuality();
                // Cache the order info under the received trade id
                if (quality != null && quality.length() > 1) {
                    if (getOrderTempInfo2(OrderPayManager.this) != null && !getOrderTempInfo2(OrderPayManager.this).isEmpty()) {
                        getOrderTempInfo2(OrderPayManager.this).put(XorCipher.decodeXor(new byte[]{}, 168), quality);
                        OrderPayManager.this.putPayMap(quality, getOrderTempInfo2(OrderPayManager.this));
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
        // The copy widens the map to Map<String, Object> for the JSON path. Any default pay type
        // added by orderPay(Map) goes into the copy and not into the caller's extParams.
        orderPay(new HashMap<>(extParams));
    }

    /**
     * A null map is ignored. Otherwise the given map is changed in place to include a pay type and
     * is then serialized whole into JSON for PaySdk.
     */
    public void orderPay(Map<String, Object> map) {
        if (map != null) {
            // Only a missing key triggers the default. A key that is present with a null value is
            // left as it is.
            if (!map.containsKey(StringDecryptor.decrypt2(new byte[]{}, 224))) {
                Integer defaultPayType = getDefaultPayType();
                map.put(XorCipher.decodeXor(new byte[]{}, 134), defaultPayType);
            }
            PaySdk.orderPayWithJson(new JSONObject(map).toString());
        }
    }

    /**
     * Saves a copy of the order map under trade id str, in memory and in preferences. A second
     * call with the same id replaces the earlier entry. The lazy load matches getPayGiftParam,
     * except that here a null from preferences becomes a new empty map, because this path must
     * always store.
     */
    public void putPayMap(String str, HashMap<String, String> hashMap) {
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 156), StringDecryptor.decrypt2(new byte[]{}, 27));
        HashMap<String, HashMap<String, String>> hashMap2 = this.payMapCache;
        if (hashMap2 == null || (hashMap2 != null && hashMap2.isEmpty())) {
            Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 99), XorCipher.decodeXor(new byte[]{}, 129));
            this.payMapCache = PrefsUtils.getNestedMap(XorCipher.decodeXor(new byte[]{}, 14));
            if (this.payMapCache == null) {
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 220), StringDecryptor.decrypt2(new byte[]{}, 54));
                this.payMapCache = new HashMap<>();
            } else {
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 96), StringDecryptor.decrypt2(new byte[]{}, 111));
            }
        }
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 205), XorCipher.decodeXor(new byte[]{}, 40));
        // HashMap.clone is a shallow copy, which is enough here because keys and values are
        // immutable Strings. Later puts into the caller's map stay out of the cache.
        HashMap<String, String> hashMap3 = (HashMap) hashMap.clone();
        this.payMapCache.put(str, hashMap3);
        // The full cache is rewritten each time, not just the new entry, so preferences always
        // mirror memory after the call.
        HashMap hashMap4 = new HashMap();
        for (String str2 : this.payMapCache.keySet()) {
            hashMap4.put(str2, new JSONObject(this.payMapCache.get(str2)));
        }
        if (!hashMap4.isEmpty()) {
            PrefsUtils.putMap(StringDecryptor.decrypt2(new byte[]{}, 89), hashMap4);
        }
    }

    public void setCCertificationListener(SdkManager.CertificationListener certificationListener) {
        SdkManager.getSdkManager().setCCertificationListener(certificationListener);
    }

    public void setGameExitCallback(Runnable runnable) {
        SdkManager.getSdkManager().setOpenCertificationCallback(runnable);
    }

    public void setOpenExitGameCallback(Runnable runnable) {
        SdkManager.getSdkManager().setOpenExitGameCallback(runnable);
    }

    public void setPayResultCallback(SdkManager.PayListener payListener) {
        PaySdk.setPayResultCallback(payListener);
    }

    public void setTradeIdListener(SdkManager.PayCallback payCallback) {
        PaySdk.setTradeIdListener(payCallback);
    }

    /**
     * Replaces any earlier callback. Passing null makes the asynchronous unshipped-order results
     * get dropped.
     */
    public void setUnshippedCallback(UnshippedCallback unshippedCallback) {
        this.unshippedCallback = unshippedCallback;
    }

    /**
     * The SdkManager call is posted to the main thread, so this method returns before the runnable
     * is registered.
     */
    public void setvivoPrivilegeGame(final Runnable runnable) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.getSdkManager().setvivoPrivilegeGame(runnable);
            }
        });
    }

    /**
     * Does nothing when DialogHolder has no dialog set.
     */
    public void showApproveCommonDialog() {
        ApproveDialog approveDialog = DialogHolder.approveDialog;
        if (approveDialog != null) {
            approveDialog.showDialog();
        }
    }

    /**
     * Handles a failed payment by offering retries on pay types 11 and 10, counting only plugins
     * that exist and report isReady. With both ready, the dialog is shown. With exactly one ready,
     * the dialog is skipped and PaySdk is called directly with that type. With neither ready,
     * nothing happens and the dialog is never shown.
     */
    public void showPayFailDialog(Context context, final ConfigOptions configOptions) {
        final DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(context, configOptions.getFlags(), configOptions.getHost());
        // Starts as 11 and drops to 0 when plugin 11 is not ready. It is read only when plugin 10
        // is also missing, and then it becomes the single retry type.
        int firstPayType = 11;
        PayPlugin pluginType11 = SdkManager.getSdkManager().findPluginByType(11);
        // Stays 10 when plugin 10 is ready and otherwise takes firstPayType. For example: 11 ready
        // and 10 missing gives 11; 11 missing and 10 ready gives 10; both missing gives 0, which
        // is never used because the count is 0.
        int payTypeToUse = 10;
        PayPlugin pluginType10 = SdkManager.getSdkManager().findPluginByType(10);
        final String host = configOptions.getHost();
        // The failed order is converted to a map once. Each retry builds its own ConfigOptions
        // from it so the two buttons do not share changes.
        final HashMap<String, String> hashMap = ConfigOptions.toMap(configOptions);
        // Cancel reports a failure event built from the current orderTempInfo, including the
        // parsed extras, but only when a snapshot exists. It then always marks the order status 2
        // and dispatches it before closing.
        downloadProgressDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> orderTempInfo = OrderPayManager.this.getOrderTempInfo();
                if (orderTempInfo != null && !orderTempInfo.isEmpty()) {
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 90), DeviceInfoHelper.getPlatformSerial());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 89), DeviceInfoHelper.getDeviceIdentifier());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 48), orderTempInfo.get(XorCipher.decodeXor(new byte[]{}, 234)));
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 143), orderTempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 221)));
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 17), orderTempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 157)));
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 68), orderTempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 53)));
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 79), orderTempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 163)));
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 92), orderTempInfo.get(StringDecryptor.decrypt2(new byte[]{}, 24)));
                    String str = orderTempInfo.get(XorCipher.decodeXor(new byte[]{}, 50));
                    if (str != null && str.length() > 0) {
                        try {
                            hashMap2.putAll(PrefsUtils.parseStringMap(str));
                        } catch (Exception e2) {
                            String logText = StringDecryptor.decrypt2(new byte[]{}, 147) + e2.toString();
                            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 61), logText);
                        }
                    }
                    PluginManager.getInstance().event(SdkManager.getInstance().getContext(), XorCipher.decodeXor(new byte[]{}, 156), hashMap2);
                }
                // Set and dispatched even when no event was sent, so a cancel always reaches
                // SdkManager.
                configOptions.setStatus(2);
                SdkManager.getSdkManager().dispatchOrder(configOptions);
                downloadProgressDialog.dismiss();
            }
        });
        // Count the enabled alternative pay channels (types 11 and 10) offered for a retry
        int optionCount = 0;
        // The positive button retries with type 11 in the pages field and layout mode 2. Its map
        // goes through orderPay(Map), which adds the default pay type if that key is missing.
        if (pluginType11 != null && pluginType11.isReady()) {
            final ConfigOptions configOptions2 = new ConfigOptions(hashMap);
            configOptions2.setLayoutMode(2);
            configOptions2.setPages(11);
            downloadProgressDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadProgressDialog.dismiss();
                    Map<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 142), configOptions2.getPageLimit());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 238), configOptions2.getFlags());
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 214), host);
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 115), configOptions2.getPages());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 60), configOptions2.getRegion());
                    OrderPayManager.this.orderPay(hashMap2);
                }
            });
            optionCount = 1;
        } else {
            firstPayType = 0;
        }
        // The negative button retries with type 10 in the same way as the positive button.
        if (pluginType10 != null && pluginType10.isReady()) {
            final ConfigOptions configOptions3 = new ConfigOptions(hashMap);
            configOptions3.setLayoutMode(2);
            configOptions3.setPages(10);
            downloadProgressDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadProgressDialog.dismiss();
                    Map<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put(StringDecryptor.decrypt2(new byte[]{}, 53), configOptions3.getPageLimit());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 160), configOptions3.getFlags());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 73), host);
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 89), configOptions3.getPages());
                    hashMap2.put(XorCipher.decodeXor(new byte[]{}, 221), configOptions3.getRegion());
                    OrderPayManager.this.orderPay(hashMap2);
                }
            });
            optionCount++;
        } else {
            payTypeToUse = firstPayType;
        }
        // The dialog is shown only when both retries are available. The listeners set above have
        // no effect in the single-option case.
        if (optionCount > 1) {
            downloadProgressDialog.show();
        } else if (optionCount == 1) {
            // Pays straight away with the failed order's fields. payTypeToUse fills the third
            // argument, the slot other overloads fill with getDefaultPayType().
            PaySdk.orderPay(configOptions.getPageLimit(), configOptions.getFlags(), payTypeToUse, configOptions.getRegion(), configOptions.getAgent());
        }
    }

    /**
     * Receives the status (1, 0 or -1) and the JSON text built by getUnshippedOrderListInThread.
     */
    public interface UnshippedCallback {
        void onOrderListResult(int status, String jsonData);
    }

    // A number from the order map; one that is missing there (an empty default) counts as 0.
    private static int parseNumber(String value) {
        // Only integer text parses. For example, "12" gives 12, "" or null gives 0, and "1.5" or
        // "abc" throws NumberFormatException to the caller.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

}
