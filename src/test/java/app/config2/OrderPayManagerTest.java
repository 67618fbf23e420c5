package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.ex.qqdzz.mi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingChannel;

@RunWith(RobolectricTestRunner.class)
public class OrderPayManagerTest {
    private final List<ConfigOptions> results = new ArrayList<>();
    private final OrderPayManager manager = OrderPayManager.getInstance();

    // A billing service that takes the payment: set up here, among the tests, for a paid order.
    private static void joinPaidChannel(int type) {
        new BillingChannel(type) {
            @Override
            protected int answer(ConfigOptions order) {
                return 0;
            }
        }.isAvailable(RuntimeEnvironment.getApplication());
    }

    // The list's array of orders, whatever key the list gives it.
    private static JSONArray orders(String list) throws Exception {
        JSONObject json = new JSONObject(list);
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
        String orderId = results.get(0).getQuality();
        assertEquals(0, results.get(0).getStatus());

        assertEquals(1, orders(manager.getUnshippedOrderList()).length());

        assertFalse(manager.consumeOrderLocked(orderId).isEmpty());
        assertEquals(0, orders(manager.getUnshippedOrderList()).length());
        assertEquals("", manager.consumeOrderLocked(orderId + "x"));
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
        assertTrue(dialog.findViewById(R.id.pay_first).isShown() && dialog.findViewById(R.id.pay_second).isShown());

        dialog.findViewById(R.id.pay_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(order), results);
        assertEquals(2, order.getStatus());
    }
}
