/*
 * A runnable walk-through that prints one line per step of the start instead of asserting
 * anything. It reports the services the Application set up, then drives the same consent and
 * permission path as the tests and builds the game activity. It calls the engine bridges for an
 * event, a login, a share and an ad load and prints each call Engine received. It then pauses the
 * game to time a session, found through the debug log, and places an order whose result the pay
 * callback prints.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;

import com.ex.qqdzz.mi.R;
import com.jyn.social.SocialManager;
import com.pay.plugin.PayPlugin;
import com.quanerel.DeepLinkActivity;
import com.talmetec.AnalyticsBridge;
import com.torletor.SdkBridge;
import com.valvatec.agreement.AgreementActivity;

import java.util.HashMap;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ad.formats.AdServer;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import ad.support.Logger;
import app.config2.OrderPayManager;
import app.crypto.StringDecryptor;
import app.sdk.analytics.config.tracking.SessionTracker;
import app.sdk.analytics.config.tracking.SessionStore;
import app.util.TimeSync;
import core.test.Ads;
import engine.host.Engine;
import sdk.lifecycle.SdkManager;
import sdk.privacy.PermissionChecker;

// The README's start: runs the app under Robolectric, its host here, and prints what each step did. It is left
// out of the test run and started on its own: mvn -B -q test -Dtest=StartRun
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    /**
     * The [start] prefix lets these lines be picked out of the build output.
     */
    private static void step(String what) {
        System.out.println("[start] " + what);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        step("Application created: " + app.getClass().getName());
        // The count of ad sources and the presence of social agent 1 show whether the
        // Application's start handed its parts over.
        step("services: analytics plug-ins loaded by PluginManager, ad channels " + AdManager2.obtain().adSources.size()
                + ", social agent " + (SocialManager.getInstance().getAgent(1) != null ? "1" : "none"));
        StringBuilder pay = new StringBuilder();
        // Each channel id is written with a leading space, so the list needs no separator and
        // leaves none trailing.
        for (PayPlugin plugin : SdkManager.getSdkManager().getPayPlugins()) {
            pay.append(' ').append(plugin.getChannelId());
        }
        step("pay plug-ins registered with the hub:" + pay);

        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = "android.permission.READ_PHONE_STATE";
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // Registered as dangerous, as in the tests, so that the launcher asks for it.
        shadowOf(app.getPackageManager()).addPermissionInfo(phoneState);
        DeepLinkActivity launcher = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
        Intent consent = shadowOf(launcher).getNextStartedActivity();
        step("launcher " + launcher.getClass().getSimpleName() + " opened " + consent.getComponent().getShortClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
        agreement.findViewById(R.id.ru8).performClick();
        // Reports both what the accept click recorded and whether the hub became ready by then.
        step("agreement accepted: consent recorded " + PermissionChecker.getInstance(app).isAgreed()
                + ", hub initialised " + SdkManager.getSdkManager().isSdkReady());

        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The type-106 plug-in is cast to BaseChannel to report whether its login handling has run
        // at this point.
        step("platform channel initialised: " + ((com.channel.base.BaseChannel) SdkManager.getSdkManager().findPluginByType(106)).isLoginProcessed());
        step("permissions asked (request " + request.requestCode + "): " + String.join(", ", request.requestedPermissions));
        // A zero-filled result array grants every permission asked for.
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Intent game = shadowOf(launcher).getNextStartedActivity();
        step("permission result granted -> the game's activity: " + game.getComponent().getClassName());
        ActivityController<engine.host.GameActivity> gameActivity = Robolectric.buildActivity(engine.host.GameActivity.class, game).setup();

        step("the engine plays its part through the bridges:");
        // Emptied after the setup so that only the bridge calls below are printed.
        Engine.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "1");
        AnalyticsBridge.recordEventWithParams("level_start", params);
        HashMap<String, String> account = new HashMap<>();
        account.put("nickname", "Player");
        SdkBridge.setUserInfo(1, account);
        SdkBridge.login2(1);
        HashMap<String, String> share = new HashMap<>();
        share.put(StringDecryptor.decrypt2(new byte[] {}, 139), "1");
        SdkBridge.share2(share);
        AdManager2.obtain().loadAdByKey(Ads.json(5, "reward"));
        AdManager2.obtain().checkAd(new JSONObject().put(AdItem.KEY_ID, "5").toString());
        // With no ad server here the load fails, so the wait ends on ad 5's state-7 call.
        AdServer.await(() -> Engine.calls().contains("adState 5 7"));
        for (String call : Engine.calls()) {
            step("  engine received " + call);
        }
        // Read before the pause, because the pause ends the session this resume time belongs to.
        long resumed = SessionTracker.getInstance().resumeTime;
        Logger.setDebugEnabled(true);
        // Debug logging is on and the log empty around the pause, so a log line equal to
        // SESSION_END shows that the session was stored.
        ShadowLog.clear();
        gameActivity.pause();
        // The synced clock's now minus the resume time; nothing advances the clock here, so it is
        // only the time the steps above took to run.
        long played = TimeSync.getInstance().getCurrentDate().getTime() - resumed;
        boolean stored = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // With |=, stored stays true once any log line has matched.
            stored |= SessionStore.SESSION_END.equals(item.msg);
        }
        step("  the game's activity paused: its session of " + played + " ms since its resume "
                + (stored ? "reached the analytics store as " + SessionStore.SESSION_END : "was not stored")
                + " (the store's SQL is hidden, so it keeps no row)");
        // Turned off again so that the later steps add no debug lines.
        Logger.setDebugEnabled(false);
        // Set before orderPay so that the order's result is printed with its status; the arguments
        // are passed as they stand.
        OrderPayManager.getInstance().setPayResultCallback(order -> step("  pay result: order status " + order.getStatus()));
        OrderPayManager.getInstance().orderPay(11, 600, 600, "gem");
        // Idles the main looper so that a result posted there is delivered before done is printed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        step("done");
    }
}
