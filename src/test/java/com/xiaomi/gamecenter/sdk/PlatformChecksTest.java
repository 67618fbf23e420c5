/*
 * Exercises the checks around sign-in and pay by calling their listeners and tasks directly, with
 * no service connected. Pay results reach the test through the shared codes list, filled either by
 * PayResultListener objects registered in CallModel or by an OnPayProcessListener, and each test
 * asserts them in call order. The last test puts a static ChangeQuickRedirect into
 * VerifyStateCache and shows that a claimed method returns the redirect's value instead of running
 * its own body.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.entry.CallModel;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.pay.PayResultListener;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.ui.PayListActivity;
import com.xiaomi.gamecenter.sdk.ui.PayLimitNoticeListener;
import com.xiaomi.gamecenter.sdk.ui.PayRealNameVerifyListener;
import com.xiaomi.gamecenter.sdk.ui.VerifyIdCheckTask;
import com.xiaomi.gamecenter.sdk.ui.VerifyStateCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The checks around sign-in and pay: real name, the cashier's answers, pay result codes, hot patches. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChecksTest {
    /**
     * Codes in arrival order; listeners append here, and assertions read them by index.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * Registers a listener under callKey in CallModel, then starts a PayListActivity whose intent
     * carries that key, so the activity's result reaches this listener.
     */
    private PayListActivity cashier(String callKey) {
        CallModel.put(callKey, new PayResultListener() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
            }
        });
        Intent intent = new Intent().putExtra(PayListActivity.EXTRA_CALL_KEY, callKey);
        return Robolectric.buildActivity(PayListActivity.class, intent).setup().get();
    }

    @Test
    public void aRealNameCheckWithoutAnAdultAnswerStartsNoAntiAddictionWatch() {
        // The verify screen runs against a fresh, empty MiAppInfo.
        MiCommplatform.appInfo = new MiAppInfo();
        Intent intent = new Intent().putExtra("uid", 42L).putExtra("session", "s");
        MiVerifyActivity screen = Robolectric.buildActivity(MiVerifyActivity.class, intent).setup().get();

        // Calling run directly does the check on the test thread.
        new VerifyIdCheckTask(screen).run();

        // No adult answer came back, so no user info was handed to the anti-addiction SDK.
        assertNull(MiAntiSDK.getUserInfo());
    }

    @Test
    public void theCashiersChecksEndItWithTheirCodes() {
        PayListActivity refused = cashier("refused");
        // Refusing real name ends the cashier with -1001; the success below ends it UNPAID, and
        // cancelling the limit notice ends it with 3106.
        new PayRealNameVerifyListener(refused).onFailure();
        PayListActivity verified = cashier("verified");
        new PayRealNameVerifyListener(verified).onSuccess();
        PayListActivity limited = cashier("limited");
        new PayLimitNoticeListener(new PayListActivity.PayLimitHandler(limited), "x").onCancel();

        assertEquals(-1001, (int) codes.get(0));
        assertEquals(PayListActivity.UNPAID, (int) codes.get(1));
        assertEquals(3106, (int) codes.get(2));
        // Each check also finishes its cashier activity.
        assertTrue(refused.isFinishing() && verified.isFinishing() && limited.isFinishing());
    }

    @Test
    public void cashierFailuresMapToCancelledOrFailedAndSuccessToZero() {
        // The callback's results go through MainHandler on the main looper, so it is set first and
        // the looper is idled before asserting.
        MiCommplatform.MainHandler = new Handler(Looper.getMainLooper());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OnPayProcessListener listener = new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                codes.add(code);
            }
        };
        PayResultCallback2 callback = new PayResultCallback2("order-1", activity, listener);

        callback.onPayFailed(713, "limit");
        callback.onPayFailed(606, "cancel");
        callback.onPayFailed(500, "error");
        callback.onPaySuccess("ok");
        shadowOf(Looper.getMainLooper()).idle();

        // Failures 713 and 606 both become -18005, failure 500 becomes -18003, and success becomes
        // 0, in call order.
        assertEquals(List.of(-18005, -18005, -18003, 0), codes);
    }

    @Test
    public void aLoadedPatchReplacesTheMethodBodyAndNoPatchRunsIt() {
        // Without a patch, query reads back the true stored for "login".
        VerifyStateCache.setTrue("login");
        assertTrue(VerifyStateCache.query(false, "login"));

        VerifyStateCache.changeQuickRedirect = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(String methodId, Object[] args) {
                // Claims only the method id "1089"; any other id runs the method's own body.
                return "1089".equals(methodId);
            }

            @Override
            public Object accessDispatch(String methodId, Object[] args) {
                // Every claimed call answers false, whatever is stored.
                return Boolean.FALSE;
            }
        };
        try {
            // Query now returns false although "login" was set true, so query goes through the
            // redirect.
            assertEquals(false, VerifyStateCache.query(false, "login"));
            VerifyStateCache.setFalse("other");
            VerifyStateCache.changeQuickRedirect = null;
            // With the redirect cleared, query runs its own body and reads the false just stored.
            assertEquals(false, VerifyStateCache.query(false, "other"));
        } finally {
            // changeQuickRedirect is static; clearing it even when an assertion fails keeps the
            // patch out of other tests.
            VerifyStateCache.changeQuickRedirect = null;
        }
    }
}
