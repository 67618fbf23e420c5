/*
 * Robolectric tests of the launch from DeepLinkActivity, starting from an empty key-value store
 * and a dangerous phone-state permission that is not yet granted. agreementShown checks that the
 * launcher's next started activity is AgreementActivity and builds it from that intent. The tests
 * then accept, refuse through the confirm dialog, or record consent and the permission beforehand,
 * and check what PermissionChecker reports and which activity follows. One test gives the
 * ActivityManager a single running task and checks what getActivityList stores for it.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.ex.qqdzz.mi.R;
import com.quanerel.DeepLinkActivity;
import com.valvatec.agreement.AgreementActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.util.MmkvStore;
import sdk.privacy.PermissionChecker;

// The launch from the launcher activity: privacy consent, the permission request, then the game's activity.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Built afresh before each test; its shadow holds the intents it started and the permissions
     * it requested.
     */
    private DeepLinkActivity launcher;

    @Before
    public void launchWithoutConsent() {
        MmkvStore.clear();
        // The device knows the manifest's phone-state permission as a dangerous one, not yet granted.
        PermissionInfo phoneState = new PermissionInfo();
        // The same dangerous phone-state permission is registered in each test, so the launcher
        // always has a request to make.
        phoneState.name = "android.permission.READ_PHONE_STATE";
        phoneState.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(phoneState);
        launcher = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();
    }

    private AgreementActivity agreementShown() {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later read sees the
        // one after it.
        Intent consent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), consent.getComponent().getClassName());
        return Robolectric.buildActivity(AgreementActivity.class, consent).setup().get();
    }

    @Test
    public void agreeingRecordsConsentAndTheLaunchGoesOnToTheGame() {
        // R.id.ru8 is the agreement's accept view; clicking it records consent and leads the
        // launcher to request the permission.
        agreementShown().findViewById(R.id.ru8).performClick();

        assertTrue(PermissionChecker.getInstance(launcher).isAgreed());
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        // The launcher asks with request code 1, the code the result below is sent back with.
        assertEquals(1, request.requestCode);
        // A zero-filled result array grants each permission asked for, after which the launcher
        // starts the game activity and finishes.
        launcher.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);

        Intent game = shadowOf(launcher).getNextStartedActivity();
        assertEquals("engine.host.GameActivity", game.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void refusingInTheConfirmDialogEndsTheLaunchWithoutConsent() {
        AgreementActivity agreement = agreementShown();
        // R.id.q__ opens a confirm dialog instead of ending the launch at once.
        agreement.findViewById(R.id.q__).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // The negative button confirms the refusal; the asserts below show what it must end.
        confirm.findViewById(R.id.btn_negative).performClick();

        assertFalse(PermissionChecker.getInstance(launcher).isAgreed());
        assertTrue(agreement.isFinishing());
        assertTrue(launcher.isFinishing());
        // Null shows the refusal starts nothing further, neither the game nor the agreement again.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void aLaunchAfterConsentSkipsTheAgreement() {
        // Consent and the permission are both in place before a second launcher is built, so it
        // can go straight to the game.
        PermissionChecker.getInstance(launcher).agree();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        // A new launcher is needed because the first already ran its creation without consent.
        DeepLinkActivity again = Robolectric.buildActivity(DeepLinkActivity.class).setup().get();

        assertEquals("engine.host.GameActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.PERMISSION_GRANTED, again.checkSelfPermission("android.permission.READ_PHONE_STATE"));
    }

    @Test
    public void theActivityListKeepsEachRunningTasksBaseActivity() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(launcher, DeepLinkActivity.class);
        // A single task whose base activity is the launcher, returned by the shadow
        // ActivityManager as the running tasks.
        shadowOf(launcher.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        // Its return value is not checked; only what the call stored is read.
        launcher.getActivityList();

        // The store's key is a hidden string, "" here.
        assertEquals(task.baseActivity.toShortString(), MmkvStore.getString("", null));
    }
}
