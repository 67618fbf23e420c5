/*
 * Exercises QuotaManager's payment limit. Each test builds a fresh manager, calls init, and only
 * then assigns vipLevel directly. checkLimit returns true when an amount is blocked. Paid orders
 * passed to recordUsage add to the usage the limit is measured against. A blocked check posts a
 * dialog on the main looper, which the first test shows and then dismisses.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuotaManagerTest {

    /**
     * Builds an order whose flags hold the amount and whose status is 0, which recordUsage counts
     * in full: the first test reads 16000 back from getUsage.
     */
    private static ConfigOptions paid(int amount) {
        ConfigOptions order = new ConfigOptions();
        order.setFlags(amount);
        order.setStatus(0);
        return order;
    }

    @Test
    public void aSecondCheckPastTheMonthlyAmountIsBlocked() {
        QuotaManager quota = new QuotaManager();
        quota.init("player");
        quota.vipLevel = 10;

        assertFalse(quota.checkLimit(5000));
        quota.recordUsage(paid(16000));
        assertEquals(16000, quota.getUsage());
        // Worked: at level 10 a 5000 payment passes with no usage, but once 16000 has been
        // recorded the same 5000 is blocked.
        assertTrue(quota.checkLimit(5000));

        // The dialog is posted to the main looper, so the looper must be idled before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_OK).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLevelSetsTheLimits() {
        QuotaManager quota = new QuotaManager();
        quota.init("player");
        quota.vipLevel = 17;
        // Worked: at level 17 with no usage, 10000 passes and 10001 is blocked, so 10000 itself is
        // still allowed; level 7 blocks even 1, and level 18 allows 1000000.
        assertFalse(quota.checkLimit(10000));
        assertTrue(quota.checkLimit(10001));
        quota.vipLevel = 7;
        assertTrue(quota.checkLimit(1));
        quota.vipLevel = 18;
        assertFalse(quota.checkLimit(1000000));
    }

    @Test
    public void anUnknownLevelBlocksEveryPayment() {
        QuotaManager quota = new QuotaManager();
        quota.init("player");
        // No level is assigned after init here; the level then reads -1, and a payment of 1 is
        // already blocked.
        assertTrue(quota.checkLimit(1));
        assertEquals(-1, quota.vipLevel);
    }
}
