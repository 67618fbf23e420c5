/*
 * Tests the SDK's public entry points on MiCommplatform under Robolectric: consent and connection
 * to the service app, pay, sign-in, exit and the reward query. Each test calls start, which binds
 * a ScriptedService or leaves nothing to bind, and then drives one entry point through a helper.
 * The helper registers a listener, and the listener's result code reaches the test through the
 * shared codes queue. MiCommplatform is reached through getInstance, so start clears the setTouch
 * flag each time, and a test that calls start twice works on the same instance.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.LoginResult;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.service.GameCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The platform SDK's jobs, driven from MiCommplatform as the channel adapter calls it. */
@RunWith(RobolectricTestRunner.class)
public class MiCommplatformTest {
    /** The service app, set by this test to answer given sign-in codes. */
    static class ScriptedService extends GameCenterService {
        /**
         * Sign-in codes queued by a test; each miLogin call takes one, first in, first out.
         */
        final ArrayDeque<Integer> loginCodes = new ArrayDeque<>();

        @Override
        public LoginResult miLogin(String sdkVersion, Bundle lastLogin, Bundle params) {
            Integer code = loginCodes.poll();
            // With nothing queued, poll gives null and the base service's own answer is used, so a
            // test scripts only the calls it cares about. A queued code comes back in a
            // LoginResult with no account.
            return code == null ? super.miLogin(sdkVersion, lastLogin, params) : new LoginResult(code, null);
        }
    }

    private Activity activity;
    private ScriptedService service;
    /**
     * Carries result codes from listener callbacks, which may fire on another thread, to the
     * waiting test. With capacity 4, add throws IllegalStateException if a fifth code piles up
     * unread.
     */
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = new ScriptedService();
    }

    /** Starts the SDK; with {@code withService} the platform's service app answers the bind. */
    private void start(boolean withService) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (withService) {
            // Only with this line is the SDK's bind answered by the scripted service; without it
            // the connect attempt finds nothing to bind.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "ServiceApp"), service);
        }
        // setTouch(true) makes the next pay answer CODE_BUSY, so the flag is cleared before every
        // start.
        MiCommplatform.getInstance().setTouch(false);
        MiCommplatform.getInstance().onUserAgreed(activity);
        // Runs the work that consent posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns true once the connect attempt has ended, bound or not: start(false) passes here
        // too and leaves status -1, so success is checked through getConnectStatus.
        assertTrue(SDKConnection.getInstance().awaitConnect(5000));
    }

    private MiBuyInfo order(String productCode) {
        MiBuyInfo info = new MiBuyInfo();
        info.setCpOrderId("order-1");
        info.setProductCode(productCode);
        info.setCount(1);
        return info;
    }

    private int pay(MiBuyInfo info) throws Exception {
        MiCommplatform.getInstance().miUniPay(activity, info, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                codes.add(code);
            }
        });
        // Waits up to 5 seconds; if no code arrives, poll gives null and unboxing it into the int
        // return throws NullPointerException, which fails the test.
        Integer code = codes.poll(5, TimeUnit.SECONDS);
        // Lets main-looper work posted after the result run, so the SDK is free before the next
        // call.
        shadowOf(Looper.getMainLooper()).idle();
        return code;
    }

    @Test
    public void consentConnectsTheServiceAppAndKeepsAntiAddictionOn() throws Exception {
        start(true);

        // Status 0 follows a completed bind, against -1 when no service answers.
        assertEquals(0, SDKConnection.getConnectStatus());
        assertFalse(service.antiDisabled);
    }

    @Test
    public void aPayThroughTheServiceAppEndsUnpaidAndFreesTheSdk() throws Exception {
        start(true);

        assertEquals(GameCenterService.UNPAID, pay(order("gold")));
        // The second pay gets the same answer rather than CODE_BUSY, which shows that the first
        // pay released the SDK.
        assertEquals(GameCenterService.UNPAID, pay(order("gold")));
    }

    @Test
    public void payFailsWithoutTheServiceAppOrAValidOrderAndWhileAnotherRuns() throws Exception {
        start(false);
        assertEquals(-1, SDKConnection.getConnectStatus());
        // Without a bound service the pay fails at once with -18003.
        assertEquals(-18003, pay(order("gold")));

        // Calling start again on the same singleton binds the service this time.
        start(true);
        // A connected SDK still rejects an order with a null product code, using the same -18003.
        assertEquals(-18003, pay(order(null)));

        // Setting the flag by hand makes a valid order answer CODE_BUSY.
        MiCommplatform.getInstance().setTouch(true);
        assertEquals(MiCommplatform.CODE_BUSY, pay(order("gold")));
    }

    @Test
    public void aServiceAppThatCannotBeBoundEndsTheConnectAttemptAtOnce() throws Exception {
        // The bind for the descriptor's action now fails outright, yet awaitConnect in start still
        // returns true, so the failed bind ends the attempt instead of leaving it pending.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IGameCenterSDK.DESCRIPTOR);
        start(false);

        assertEquals(-1, SDKConnection.getConnectStatus());
    }

    private int login() throws Exception {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
                codes.add(code);
            }
        });
        // Uses the same 5 second wait as pay; if no code arrives, unboxing the null throws
        // NullPointerException.
        return codes.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void signInAnswersTheServiceAppsCodeOrFailsWithoutIt() throws Exception {
        start(false);
        // Without the service, sign-in fails with -102 and IS_LOGGED_IN stays false.
        assertEquals(-102, login());
        assertFalse(MiCommplatform.IS_LOGGED_IN);

        start(true);
        // The base service answers 0, which sets IS_LOGGED_IN.
        assertEquals(0, login());
        assertTrue(MiCommplatform.IS_LOGGED_IN);
        service.loginCodes.add(-18008);
        // The service's -18008 reaches the game as -102, while the -12 below passes through
        // unchanged.
        assertEquals(-102, login());
        service.loginCodes.add(-12);
        assertEquals(-12, login());
    }

    @Test
    public void exitWithoutTheDialogsLayoutLeavesTheExitToTheGame() throws Exception {
        start(true);
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                codes.add(code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Exit reports CODE_BUSY to its listener; the next pay still answering UNPAID shows that
        // exit left the SDK free.
        assertEquals(MiCommplatform.CODE_BUSY, (int) codes.poll(5, TimeUnit.SECONDS));
        assertEquals(GameCenterService.UNPAID, pay(order("gold")));
    }

    @Test
    public void aRewardQueryWithoutDataAnswersAnError() throws Exception {
        start(true);
        MiCommplatform.getInstance().requestReward("token", new RewardListener() {
            @Override
            public void onSuccess(String title, String content, boolean rewarded) {
                // 200 is only a marker, so an unexpected success fails the assertion below.
                codes.add(200);
            }

            @Override
            public void onError(int code) {
                codes.add(code);
            }
        });

        // With no reward data, the query calls onError with code 0.
        assertEquals(0, (int) codes.poll(5, TimeUnit.SECONDS));
    }
}
