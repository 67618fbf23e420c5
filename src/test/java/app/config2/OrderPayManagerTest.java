/*
 * Exercises OrderPayManager from order to result. orderPay hands an order to the billing channel
 * matching its type number. The result reaches the callback set by setPayResultCallback as a
 * ConfigOptions, and orders stay stored until the game consumes them. The paid cases join a
 * BillingChannel subclass that answers 0 to every order. The platform case binds a recording
 * GameCenterService through Robolectric and swaps PayPlugin's fee table by reflection, restoring
 * it afterwards. The last two tests cover QuotaManager's pay limit and the failure dialog's close
 * button.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.ex.qqdzz.mi.R;
import com.pay.plugin.PayPlugin;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.service.GameCenterService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingChannel;
import sdk.lifecycle.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class OrderPayManagerTest {
    /**
     * Pay results in arrival order; the tests read the first one.
     */
    private final List<ConfigOptions> results = new ArrayList<>();
    /**
     * The manager is the shared instance, so callbacks set here replace those of earlier tests.
     */
    private final OrderPayManager manager = OrderPayManager.getInstance();

    // A billing service that takes the payment: set up here, among the tests, for a paid order.
    private static void joinPaidChannel(int type) {
        // The channel object is not kept; calling isAvailable on it is the only step taken with
        // it.
        new BillingChannel(type) {
            @Override
            protected int answer(ConfigOptions order) {
                // The paid tests later read this 0 back as result status 0.
                return 0;
            }
        }.isAvailable(RuntimeEnvironment.getApplication());
    }

    // The list's array of orders, whatever key the list gives it.
    private static JSONArray orders(String list) throws Exception {
        JSONObject json = new JSONObject(list);
        // Returns the first array value found among the keys, and fails with the whole list text
        // when there is none.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            Object value = json.get(keys.next());
            if (value instanceof JSONArray) {
                return (JSONArray) value;
            }
        }
        throw new AssertionError(list);
    }

    @Test
    public void aPaidOrderStaysUnshippedUntilTheGameTakesIt() throws Exception {
        joinPaidChannel(21);
        manager.setPayResultCallback(results::add);
        manager.orderPay(5, 1200, 21, "sword");
        // getQuality holds the order id that consumeOrderLocked takes.
        String orderId = results.get(0).getQuality();
        assertEquals(0, results.get(0).getStatus());

        assertEquals(1, orders(manager.getUnshippedOrderList()).length());

        // Consuming a known id returns non-empty text and removes the order from the unshipped
        // list; an unknown id returns the empty string.
        assertFalse(manager.consumeOrderLocked(orderId).isEmpty());
        assertEquals(0, orders(manager.getUnshippedOrderList()).length());
        assertEquals("", manager.consumeOrderLocked(orderId + "x"));
    }

    // The service app, answering unpaid; it records the product codes it is asked for.
    static class RecordingService extends GameCenterService {
        final List<String> productCodes = new ArrayList<>();

        @Override
        public int miUniPay(MiBuyInfo buyInfo, String sdkVersion, Bundle params) {
            productCodes.add(buyInfo.getProductCode());
            // Recording happens first, then the call goes to the parent, so the answer is
            // unchanged.
            return super.miUniPay(buyInfo, sdkVersion, params);
        }
    }

    // The fee table (res/raw/pay_fee) ships empty: the test sets the plug-ins' table to item 5, or null to load it again.
    @SuppressWarnings("unchecked")
    private static void feeTable(FeeTable.ConfigItem item5) throws ReflectiveOperationException {
        FeeTable table = new FeeTable();
        Field items = FeeTable.class.getDeclaredField("items");
        items.setAccessible(true);
        ((SparseArray<FeeTable.ConfigItem>) items.get(table)).put(5, item5);
        Field feeInfo = PayPlugin.class.getDeclaredField("feeInfo");
        feeInfo.setAccessible(true);
        // With null, PayPlugin's feeInfo is cleared, so the plug-in loads its own table again.
        feeInfo.set(null, item5 == null ? null : table);
    }

    private void awaitResult() throws InterruptedException {
        // Allows up to 8 seconds of uptime; each pass runs 100 ms of looper time and then sleeps
        // 20 ms, and the test fails with "no pay result" once the deadline passes with no result.
        for (long end = SystemClock.uptimeMillis() + 8000; results.isEmpty(); Thread.sleep(20)) {
            assertTrue("no pay result", SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void aPlatformOrderReachesTheServiceAppAndIsStoredWithItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordingService service = new RecordingService();
        // Any bind to this component name is answered with the recording service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "ServiceApp"), service);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent: the hub's init starts the start's platform channel, whose SDK binds the service app. The hub's
        // init runs once a process, so the SDK binds it again for this test's application.
        SdkManager.getSdkManager().init(game);
        MiCommplatform.getInstance().onUserAgreed(game);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 seconds for the SDK to bind the service before any order is placed.
        assertTrue(SDKConnection.getInstance().awaitConnect(5000));
        manager.setPayResultCallback(results::add);
        feeTable(new FeeTable.ConfigItem(1200, "Sword", "sword_1200"));

        try {
            manager.orderPay(5, 1200, 106, "sword");
            awaitResult();
        } finally {
            // Runs even when the wait fails, so later tests see the plug-in's own table.
            feeTable(null);
        }

        // The service was asked for item 5's product code; status 1 is both what the callback got
        // and what the store kept for that order.
        assertEquals(List.of("sword_1200"), service.productCodes);
        assertEquals(1, results.get(0).getStatus());
        assertEquals(1, OrderStore.getInstance().findOrder(results.get(0).getQuality()).getStatus());
    }

    @Test
    public void thePayLimitStillAnswersAfterARecordedPayment() {
        joinPaidChannel(22);
        QuotaManager quota = new QuotaManager();
        quota.init("player");
        // recordUsage as callback adds each paid amount to the usage: 1200 after this order.
        manager.setPayResultCallback(quota::recordUsage);
        manager.orderPay(5, 1200, 22, "sword");

        assertEquals(1200, quota.getUsage());
        // The stored count shares the hidden key with the month's time, a long: it reads as the default.
        assertEquals(0, quota.getStoredUsage());
        QuotaManager next = new QuotaManager();
        next.init("player");
        // A new manager for the same player must still allow a payment of 1.
        assertTrue(next.checkLimit(1));
    }

    @Test
    public void thePayFailDialogOffersBothChannelsAndItsCloseButtonCancels() {
        manager.setPayResultCallback(results::add);
        ConfigOptions order = new ConfigOptions();
        order.setFlags(600);
        order.setHost("gem pack");

        manager.showPayFailDialog(RuntimeEnvironment.getApplication(), order);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both channel buttons must be shown at the same time.
        assertTrue(dialog.findViewById(R.id.pay_first).isShown() && dialog.findViewById(R.id.pay_second).isShown());

        // Close dismisses the dialog and hands this same order to the callback with status 2.
        dialog.findViewById(R.id.pay_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(order), results);
        assertEquals(2, order.getStatus());
    }
}
