/*
 * Runs XiaomiSdkAgent against the SDK connection and a scripted service app under Robolectric.
 * start binds the service, initialises the agent and waits for the connection. login and
 * payAndWait then poll until a callback or a pay notification arrives. Pay results are read both
 * from the order's status and from the statuses the Agent subclass records in notifyPayResult.
 * setUp resets the SDK lifecycle and the signed-in user, since SdkManager and UserManager are
 * singletons.
 */
package com.welvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.mmkv.MMKV;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.service.GameCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.UserManager;
import app.config2.ConfigOptions;
import app.config2.OrderPayManager;
import sdk.lifecycle.SdkManager;

/** The platform channel's jobs from the start's init, as the pay manager and the hub drive XiaomiSdkAgent. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiSdkAgentTest {
    /** The service app, set by this test to answer given pay codes (paid among them) instead of always unpaid. */
    static class ScriptedService extends GameCenterService {
        /**
         * Codes queued by a test are answered one per miUniPay call; once the queue is empty, the
         * parent service's own answer is used.
         */
        final ArrayDeque<Integer> payCodes = new ArrayDeque<>();

        @Override
        public int miUniPay(MiBuyInfo buyInfo, String sdkVersion, Bundle params) {
            Integer code = payCodes.poll();
            return code == null ? super.miUniPay(buyInfo, sdkVersion, params) : code;
        }
    }

    static class Agent extends XiaomiSdkAgent {
        /**
         * Each notified order's status, in order; payAndWait waits for this list to grow.
         */
        final List<Integer> notified = new ArrayList<>();

        @Override
        public void notifyPayResult(ConfigOptions order) {
            // The status is recorded before the parent is called, so the normal handling still
            // runs.
            notified.add(order.getStatus());
            super.notifyPayResult(order);
        }
    }

    private final ScriptedService service = new ScriptedService();
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private Agent agent;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        SdkManager.getSdkManager().applicationAttachBaseContext(app, app);
        SdkManager.getSdkManager().applicationOnCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        agent = new Agent();
        // Clears any user left signed in by an earlier test.
        UserManager.getInstance().setUser(null);
    }

    private void start(boolean withService) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (withService) {
            // Without this binding the service can't be reached, which the failed-login test
            // relies on to get code -102.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "ServiceApp"), service);
        }
        MiCommplatform.getInstance().setTouch(false);
        assertTrue(agent.init(app));
        shadowOf(Looper.getMainLooper()).idle();
        // The connection comes up after init returns, so the test waits up to 5000 ms for it.
        assertTrue(SDKConnection.getInstance().awaitConnect(5000));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The deadline is read from SystemClock, which Robolectric moves forward through idleFor,
        // so 8000 ms is about 80 rounds of 100 ms; the 20 ms real sleep gives background threads
        // time to deliver.
        long end = SystemClock.uptimeMillis() + 8000;
        while (!done.call()) {
            if (SystemClock.uptimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void login() throws Exception {
        // Counts the results first, so the wait ends on this login's answer even when earlier
        // answers are already in the list.
        int before = results.size();
        agent.login(activity, new XiaomiSdkAgent.ResultCallback() {
            @Override
            public void onSuccess(String userId) {
                results.add("ok");
            }

            @Override
            public void onFailure(int code, String error) {
                results.add("fail " + code);
            }
        });
        await(() -> results.size() > before);
    }

    private ConfigOptions order() {
        ConfigOptions order = new ConfigOptions();
        order.setQuality("cp-order-1");
        order.extras = "gold";
        return order;
    }

    private void payAndWait(ConfigOptions order) throws Exception {
        int before = agent.notified.size();
        agent.requestPay(activity, order);
        await(() -> agent.notified.size() > before);
        // A short real-time wait and a final idle let the work that follows the notification
        // finish before the asserts run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initThenLoginStoresTheAccountsUid() throws Exception {
        start(true);
        assertTrue(agent.isLoginProcessed());

        login();

        assertEquals("ok", results.get(0));
        assertNotNull(UserManager.getInstance().getUser());
        assertEquals(XiaomiSdkAgent.getUserId(agent), UserManager.getInstance().getUser().getUid());
        assertTrue(XiaomiSdkAgent.isLoggedIn(agent));
    }

    @Test
    public void aPayEndsUnpaidWithTheFailureStatusAndOneNotification() throws Exception {
        start(true);
        login();
        ConfigOptions order = order();

        payAndWait(order);

        // With no queued codes the service answers unpaid, so the status is 1 and the order is
        // notified once.
        assertEquals(1, order.getStatus());
        assertEquals(1, agent.notified.size());
    }

    @Test
    public void payCodesSetTheOrdersStatusAndALostSignInIsRetriedOnce() throws Exception {
        start(true);
        login();

        // Code 0 marks the order paid, status 0; the -18004 below ends its order as cancelled,
        // status 2.
        service.payCodes.add(0);
        ConfigOptions paid = order();
        payAndWait(paid);
        service.payCodes.add(-18004);
        ConfigOptions cancelled = order();
        payAndWait(cancelled);
        // Two -102 codes are queued: the first triggers one sign-in and a retry, and the retry
        // gets the second. The order then ends unpaid, status 1, and is still notified only once.
        service.payCodes.add(-102);
        service.payCodes.add(-102);
        ConfigOptions relogged = order();
        payAndWait(relogged);

        assertEquals(0, paid.getStatus());
        assertEquals(2, cancelled.getStatus());
        assertEquals(1, relogged.getStatus());
        assertEquals(List.of(0, 2, 1), agent.notified);
    }

    @Test
    public void aFailedLoginReachesTheFailureCallbackAndFailsThePendingOrder() throws Exception {
        // No service is bound, so login fails with -102 and the pay after it ends unpaid with one
        // notification.
        start(false);

        login();
        assertEquals("fail -102", results.get(0));

        ConfigOptions order = order();
        payAndWait(order);
        assertEquals(1, order.getStatus());
        assertEquals(List.of(1), agent.notified);
    }

    @Test
    public void exitLeavesTheChoiceToTheGameAndTheAppRuns() throws Exception {
        start(true);
        login();

        // The exit choice is left to the game: exiting stays false, the activity keeps running and
        // a second login still succeeds.
        OrderPayManager.getInstance().openExitGame();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(agent.exiting);
        assertFalse(activity.isFinishing());
        login();
        assertEquals("ok", results.get(1));
    }
}
