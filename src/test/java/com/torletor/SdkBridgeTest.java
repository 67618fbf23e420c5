/*
 * Plays the engine's side of SdkBridge under Robolectric and checks two outputs. The first is the
 * social agent's calls, read back from the lines it logs under the SocialAgent tag. The second is
 * the native calls the bridge makes, read from Engine's record after the main looper runs what was
 * posted. Agent id 1 is the registered one; id 9 is unknown and must reach neither output.
 */
package com.torletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.jyn.social.SocialManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.crypto.StringDecryptor;
import app.lifecycle.Payload;
import engine.host.Engine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

// The engine's part, played here as the README's start plays it: calls through SdkBridge, with the start's agent (id 1) handed to SocialManager.
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    @Before
    public void start() {
        // ShadowLog is shared across the process; clearing it keeps agentCalls to this test's
        // lines.
        ShadowLog.clear();
    }

    /**
     * Gives the agent's messages in the order they were logged.
     */
    private static List<String> agentCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SocialAgent")) {
            calls.add(item.msg);
        }
        return calls;
    }

    // Makes the call and runs what it posted; gives what the engine's stand-in received through the bridge's natives.
    private static String nativeReached(Runnable call) {
        // The record is cleared first so the result holds only this run's calls. An empty Runnable
        // is also passed after calls made outside the helper, so that idling collects what those
        // calls posted.
        Engine.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("; ", Engine.calls());
    }

    private static HashMap<String, String> paramsFor(String agent) {
        HashMap<String, String> params = new HashMap<>();
        // The agent id goes under the key StringDecryptor returns for these arguments, which is
        // where the bridge reads the agent from, as the id-9 test shows.
        params.put(StringDecryptor.decrypt2(new byte[] {}, 139), agent);
        params.put("title", "Come and play");
        return params;
    }

    @Test
    public void shareAndInviteReachTheAgentWithTheGivenParams() {
        HashMap<String, String> params = paramsFor("1");
        SdkBridge.share2(params);
        SdkBridge.invite2(params);
        // Share and invite together post exactly one native call, carrying 1 and 0 after its name.
        assertEquals("XgQZzHrMs 1 0", nativeReached(() -> { }));

        // The agent logs each call with the whole params map, so both lines hold the map's
        // toString.
        assertEquals(Arrays.asList("share " + params, "invite " + params), agentCalls());
        assertTrue(SdkBridge.isInviteEnabled(params));
        assertTrue(SdkBridge.isSocialAgentSupported(1));
    }

    @Test
    public void loginHandsTheAccountToTheEngineAndKeepsItAsTheLoginResult() {
        HashMap<String, String> account = new HashMap<>();
        account.put("nickname", "Ann");
        // The account stored here is what login2 hands on; the native call carries agent 1 after
        // its name.
        SdkBridge.setUserInfo(1, account);

        assertTrue(nativeReached(() -> SdkBridge.login2(1)).startsWith("UySinvOaCPcyYnhIqNa 1 "));
        assertTrue(SdkBridge.isLogined2(1));
        assertEquals(account, SdkBridge.getLoginResult2(1));
        assertEquals(account, SdkBridge.getUserInfo2(1));

        assertTrue(nativeReached(() -> SdkBridge.updateUserInfo2(1, 0)).startsWith("nUfvq 1 "));
        // logout2 clears both the logged-in flag and the login result.
        nativeReached(() -> SdkBridge.logout2(1));
        assertFalse(SdkBridge.isLogined2(1));
        assertNull(SdkBridge.getLoginResult2(1));
    }

    @Test
    public void anUnknownAgentIdDoesNothingAndGivesTheDefaults() {
        // Share, login and a permission request for id 9 produce no native call and no agent line.
        SdkBridge.share2(paramsFor("9"));
        SdkBridge.login2(9);
        SdkBridge.askForHelp(9, new String[] {"android.permission.CAMERA"}, "Camera", "Needed", 1);
        assertEquals("", nativeReached(() -> { }));

        assertTrue(agentCalls().isEmpty());
        assertFalse(SdkBridge.isInviteEnabled(paramsFor("9")));
        assertFalse(SdkBridge.isSocialAgentSupported(9));
        assertFalse(SdkBridge.isInited2(9));
        assertNull(SdkBridge.getLoginResult2(9));
        assertNull(SdkBridge.getUserInfo2(9));
    }

    @Test
    public void miniProgramApplicationAndPageOpenThroughTheAgent() {
        SdkBridge.launchMiniProgram2(1, "wx01", "pages/index");
        SdkBridge.openApplication2(1);
        // launchPage2 with id 3 reaches no agent: it starts an activity whose data is the URL,
        // read below from the application's started-activity queue.
        SdkBridge.launchPage2(3, "page", "https://example.org/page");
        assertEquals("", nativeReached(() -> { }));

        assertEquals(Arrays.asList("launchMiniProgram wx01 pages/index", "openApplication"), agentCalls());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/page", page.getDataString());
    }

    @Test
    public void askForHelpAsksTheAgentWithTheRequestCodeAndHandsTheAnswerToTheEngine() {
        // Request code 7 reaches the agent, and the agent's answer comes back to the engine as a
        // native call for agent 1.
        String reached = nativeReached(() -> SdkBridge.askForHelp(1, new String[] {"android.permission.CAMERA"}, "Camera", "Needed", 7));

        assertTrue(reached.startsWith("rfenPVmMwCCbfW 1 "));
        assertEquals(Arrays.asList("request 7 [android.permission.CAMERA]"), agentCalls());
    }

    @Test
    public void customerServiceAnswersThroughTheFirstAgent() {
        List<Payload> answers = new ArrayList<>();
        SocialManager.getInstance().openWxCustomer("wx01", "service", answers::add);
        // Used only to idle the looper so the answer is delivered; if none came, answers.get(0)
        // throws.
        nativeReached(() -> { });

        assertNotNull(answers.get(0));
    }

    @Test
    public void eachActivityStepIsRelayedToTheAgents() {
        // The activity is only constructed, never taken through its own lifecycle, so every agent
        // line comes from the relay calls below.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SocialManager social = SocialManager.getInstance();
        social.activityOnCreate(activity);
        social.activityonStart(activity);
        social.activityOnResume(activity);
        social.activityOnActivityResult(activity, 5, Activity.RESULT_OK, null);
        social.activityOnNewIntent(activity, new Intent());
        social.activityOnConfigurationChanged(activity, new Configuration());
        social.activityOnPause(activity);
        social.activityOnSaveInstanceState(activity, new Bundle());
        social.activityOnStop(activity);
        social.activityOnRestart(activity);
        social.activityOnDestroy(activity);

        // RESULT_OK is -1, which is why the onActivityResult line reads "5 -1".
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult 5 -1", "onNewIntent",
                "onConfigurationChanged", "onPause", "onSaveInstanceState", "onStop", "onRestart", "onDestroy"), agentCalls());
    }
}
