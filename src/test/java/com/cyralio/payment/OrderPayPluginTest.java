/*
 * Checks how OrderPayManager ends an order by collecting each ConfigOptions that reaches its
 * pay-result callback. Orders of the default type go through a dialog whose buttons end them. With
 * the ready plug-ins removed, an order ends before any dialog appears. An order naming channel 11
 * goes straight to the billing service. The manager and SdkManager are singletons, so each test
 * points the callback at its own list and puts back any shared state it changes.
 */
package com.cyralio.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ex.qqdzz.mi.R;
import com.pay.plugin.PayPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.config2.ConfigOptions;
import app.config2.OrderPayManager;
import sdk.lifecycle.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class OrderPayPluginTest {
    /**
     * Filled in call order; every test expects exactly one ending for its one order.
     */
    private final List<ConfigOptions> results = new ArrayList<>();
    private final OrderPayManager manager = OrderPayManager.getInstance();

    @Before
    public void listen() {
        // Set before every test because the singleton would otherwise keep the previous test's
        // list.
        manager.setPayResultCallback(results::add);
    }

    private Dialog payThroughTheDialog() {
        manager.orderPay(3, 600, manager.getDefaultPayType(), "gem");
        // The dialog is posted to the main looper, so the looper must be idled before
        // getLatestDialog can see it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    // The dialog's button hands the order on as a map in the order record's hidden keys; those are all empty here,
    // so the order arrives without its plug-in type and ends not placed (-2).
    @Test
    public void anOrderPaidThroughTheDialogsFirstButtonEndsUnpaid() {
        // The helper reaches the dialog only while 13 is the default type, so this assert guards
        // that path.
        assertEquals(13, manager.getDefaultPayType());
        Dialog dialog = payThroughTheDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.pay_first).performClick();

        assertEquals(1, results.size());
        assertEquals(-2, results.get(0).getStatus());
    }

    // The start makes both of the dialog's plug-ins (11 and 10) ready; here neither is.
    @Test
    public void withNeitherPlugInReadyTheOrderEndsNotPlaced() throws Exception {
        // payPlugins is private, so reflection reaches SdkManager's live list, which the test then
        // edits in place.
        Field field = SdkManager.class.getDeclaredField("payPlugins");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<PayPlugin> plugins = (List<PayPlugin>) field.get(SdkManager.getSdkManager());
        // A copy of the started plug-ins, restored in the finally block so later tests in the same
        // process still see plug-ins 11 and 10.
        List<PayPlugin> started = new ArrayList<>(plugins);
        // Removes only the plug-ins with channel ids 11 and 10; every other plug-in stays.
        plugins.removeIf(plugin -> plugin.getChannelId() == 11 || plugin.getChannelId() == 10);
        try {
            manager.orderPay(3, 600, manager.getDefaultPayType(), "gem");
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            plugins.clear();
            plugins.addAll(started);
        }

        assertEquals(1, results.size());
        assertEquals(-2, results.get(0).getStatus());
    }

    @Test
    public void theCloseButtonCancelsTheOrder() {
        Dialog dialog = payThroughTheDialog();

        dialog.findViewById(R.id.pay_close).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getStatus());
        // The cancelled order carries orderPay's second argument, 600, in its flags.
        assertEquals(600, results.get(0).getFlags());
    }

    @Test
    public void aChannelsOrderGoesToTheBillingServiceWhichAnswersUnpaid() {
        final List<String> tradeIds = new ArrayList<>();
        // The trade-id listener and the result callback must both see the order; the last assert
        // checks that they saw the same quality string.
        manager.setTradeIdListener(new SdkManager.PayCallback() {
            @Override
            public void onSuccess(ConfigOptions order) {
                tradeIds.add(order.getQuality());
            }

            @Override
            public void onFail() {
            }
        });

        // Channel 11 skips the dialog, and the asserts run with no idling, so the callback has
        // already run when orderPay returns.
        manager.orderPay(3, 600, 11, "gem");

        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getStatus());
        assertEquals(tradeIds, List.of(results.get(0).getQuality()));
    }
}
