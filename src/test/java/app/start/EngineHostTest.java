/*
 * Robolectric tests that go through the launch the way a player does and then check what the
 * engine host hears. Before each test, the launcher is opened, the agreement accepted and the
 * permission request answered with grants. The game activity is then built from the launcher's
 * intent, the main looper idled and Engine's call list emptied. After each test, that activity is
 * paused, stopped and destroyed and the store replacement dropped. Each test drives one path (a
 * share, an ad load, a resume-to-pause session, an activity result and a stop) and reads
 * Engine.calls, a stored row or the log.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.ex.qqdzz.mi.R;
import com.jalravia.TrackerAnalyticsBridge;
import com.jyn.social.SocialManager;
import com.milevio.umeng.UmengAnalyticsBridge;
import com.plugin.manager.PluginManager;
import com.quanerel.DeepLinkActivity;
import com.torletor.SdkBridge;
import com.valvatec.agreement.AgreementActivity;
import com.welvitec.XiaomiSdkAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ad.banner2.SyncManager;
import ad.formats.AdServer;
import ad.manager.AdItem;
import ad.manager.AdManager2;
import app.crypto.StringDecryptor;
import app.db.OfflineEventStore;
import app.sdk.analytics.config.tracking.SessionStore;
import app.util.MmkvStore;
import app.util.TimeSync;
import core.test.Ads;
import engine.host.Engine;
import engine.host.GameActivity;
import sdk.lifecycle.SdkManager;

// The game's activity as the start opens it (consent, the permission, then the activity that the manifest names),
// and what the engine hears of the program on that path.
@RunWith(RobolectricTestRunner.class)
public class EngineHostTest {
    /**
     * The game activity built in startTheGame from the intent the launcher started; closeTheGame
     * pauses, stops and destroys it.
     */
    private ActivityController<GameActivity> game;

    // Tests before these may have emptied the layer's singletons (core.test.Fresh) after the start handed its parts
    // over once in this JVM; those held there are handed over again here, as the start does.
    @BeforeClass
    public static void partsHandedOver() {
        // The hand-over runs only when social agent 1 is present yet the ad manager has no
        // sources, the state left once singletons were emptied after the start ran; with them
        // intact, nothing is loaded twice.
        if (SocialManager.getInstance().getAgent(1) != null && AdManager2.obtain().adSources.isEmpty()) {
            // A null context is passed: only the loading is redone here, not the Application's
            // attach or init.
            PluginManager.getInstance().loadPlugin(TrackerAnalyticsBridge.class.getName(), null);
            PluginManager.getInstance().loadPlugin(UmengAnalyticsBridge.class.getName(), null);
            AdManager2.obtain().loadPlugin(SyncManager.class.getName());
        }
    }

    @Before
    public void startTheGame() {
        // Empties the key-value store so that each test starts the launch from the same stored
        // state.
        MmkvStore.clear();
        PermissionInfo phoneState = new PermissionInfo();
        phoneState.name = "android.permission.READ_PHONE_STATE";
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        // The phone-state permission is made known as dangerous and ungranted, so the launcher has
        // a permission to ask for.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        DeepLinkActivity launcher = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
        Intent consent = shadowOf(launcher).getNextStartedActivity();
        Robolectric.buildActivity(AgreementActivity.class, consent).setup().get().findViewById(R.id.ru8).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // A zero-filled array grants every requested permission, since PERMISSION_GRANTED is 0,
        // and the launcher then starts the game activity.
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // Runs work the setup posted to the main thread before Engine.clear, so engine calls from
        // the launch do not reach the tests.
        shadowOf(Looper.getMainLooper()).idle();
        Engine.clear();
    }

    @After
    public void closeTheGame() {
        game.pause().stop().destroy();
        // Reset so that a store subclass set by one test does not reach later tests.
        OfflineEventStore.instance = null;
    }

    @Test
    public void aSharesAnswerReachesTheEngine() {
        HashMap<String, String> share = new HashMap<>();
        // The share map's only key comes from StringDecryptor; the test expects a single engine
        // call carrying the shared value followed by 0.
        share.put(StringDecryptor.decrypt2(new byte[] {}, 139), "1");
        SdkBridge.share2(share);
        // Idled so that anything share2 posted to the main thread runs before the calls are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[XgQZzHrMs 1 0]", Engine.calls().toString());
    }

    // The check loads the ad through the mediation channel; with no ad server here the load ends failed (state 7).
    @Test
    public void anAdsLoadEndsAtTheEngine() throws Exception {
        // An ad keyed 17 is loaded from the JSON Ads builds and then checked by the same id,
        // passed under AdItem.KEY_ID.
        AdManager2.obtain().loadAdByKey(Ads.json(17, "reward"));
        AdManager2.obtain().checkAd(new JSONObject().put(AdItem.KEY_ID, "17").toString());
        // Waits on AdServer with the expected call as its condition; the assert after it prints
        // the whole call list if that call never came.
        AdServer.await(() -> Engine.calls().contains("adState 17 7"));

        assertTrue(Engine.calls().toString(), Engine.calls().contains("adState 17 7"));
    }

    // The store's own statements are hidden strings, so nothing is written here: the test keeps what reaches it.
    @Test
    public void aSessionOfTheGamesActivityIsTimedIntoTheAnalyticsStore() throws Exception {
        final List<String> rows = new ArrayList<>();
        OfflineEventStore.instance = new OfflineEventStore() {
            @Override
            public void saveRecord(String type, String data) {
                rows.add(type + " " + data);
            }
        };
        // Pausing first ends the session opened by the setup, so the next resume starts one
        // measured against the pinned clock.
        game.pause();
        TimeSync clock = TimeSync.getInstance();
        clock.baseElapsed = SystemClock.elapsedRealtime();
        clock.wallTimeBase = 1_700_000_000_000L;
        game.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        game.pause();

        // A limit of 2 keeps any spaces inside the JSON in the second part; the first part is the
        // record type.
        String[] session = rows.get(rows.size() - 1).split(" ", 2);
        assertEquals(SessionStore.SESSION_END, session[0]);
        // Three seconds on the shadow clock from resume to pause is stored as 3000 ms; the row
        // itself is the assert's message.
        assertEquals(session[1], 3000, new JSONObject(session[1]).getInt("duration"));
    }

    @Test
    public void theGamesActivityResultsAndStopsReachThePartsThatTakeThem() {
        // The hub returns the XiaomiSdkAgent for type 106; exiting is set first so the test can
        // see the stop clear it.
        XiaomiSdkAgent platform = (XiaomiSdkAgent) SdkManager.getSdkManager().findPluginByType(106);
        platform.exiting = true;
        // Emptied so that only log lines from this result and the stop are read.
        ShadowLog.clear();
        shadowOf(game.get()).callOnActivityResult(5, Activity.RESULT_OK, new Intent());
        game.pause().stop();

        List<String> agent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SocialAgent")) {
            agent.add(item.msg);
        }
        // Request code 5 and RESULT_OK (-1) must show up unchanged in the SocialAgent log line.
        assertTrue(agent.toString(), agent.contains("onActivityResult 5 -1"));
        assertFalse(platform.exiting);
        // Started and resumed again so that closeTheGame's pause, stop and destroy begin from a
        // resumed activity.
        game.start().resume();
    }
}
