/*
 * Robolectric tests of the screens shown around the start and of the module host. Two tests build
 * NoticeActivity and ExitDialogActivity directly. Three run NoticeManager.processNotice on a
 * hand-built notice list over a plain resumed activity, idle the main looper two seconds so the
 * dialog can appear, and click its button. The last starts a module through LifecycleManager and
 * checks what its listener and pay callback hear. Each notice test clears AdConfig's activity at
 * its end.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.prirorel.ExitDialogActivity;
import com.sysarel.NoticeActivity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.module.lifecycle.LifecycleManager;
import app.module.lifecycle.ModuleLifecycle;
import app.notice.dialog.NoticeItem;
import app.notice.dialog.NoticeManager;
import app.util.PrefsUtils;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void theNoticeShowsTheIntentsTextSetsItsFlagAndClosesOnATouchOutside() {
        // The extra's key is a hidden string, which is "" at run time.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("", "Servers restart at noon");
        // setup runs create, start and resume, so the text and the flag are in place before the
        // asserts read them.
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();

        assertEquals("Servers restart at noon", ((TextView) notice.findViewById(R.id.i3h)).getText().toString());
        // Showing the notice must store true; the default false makes a missing value fail the
        // assert.
        assertTrue(PrefsUtils.getBoolean("", "", false));
        assertFalse(notice.isFinishing());
        // ACTION_OUTSIDE stands for a touch beyond the activity's window, which must finish the
        // notice.
        notice.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void theExitDialogIgnoresBackAndClosesOnItsButton() {
        ExitDialogActivity dialog = Robolectric.buildActivity(ExitDialogActivity.class).setup().get();

        // Back must leave the activity open; only the rb1 button finishes it.
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.rb1).performClick();
        assertTrue(dialog.isFinishing());
    }

    // A notice list as loadConfig leaves it (its JSON keys are hidden strings): one notice, shown once.
    private static NoticeManager managerWithOneNotice() {
        // items is keyed by link and each notice's order is matched against sortedIds, so the one
        // notice is reached through id 7.
        NoticeManager manager = new NoticeManager();
        NoticeItem notice = new NoticeItem();
        notice.setOrder(7);
        notice.setLink("maintenance");
        notice.setTitle("Maintenance");
        notice.setContent("Servers restart at noon");
        notice.setAction(1001);
        // Style 2 here; the exit test changes it to 1, under which the button finishes the game
        // and exits.
        notice.setStyle(2);
        manager.items.put("maintenance", notice);
        manager.sortedIds = new Integer[]{7};
        manager.initialized = true;
        return manager;
    }

    @Test
    public void aNoticeShownOnceIsNotShownAgainOnTheNextLaunch() {
        // A resumed plain activity serves as the foreground the dialog is shown over.
        Robolectric.buildActivity(Activity.class).setup();
        managerWithOneNotice().processNotice("{}");
        // Two seconds of idle lets posted and delayed main-thread work run, including showing the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", ((TextView) dialog.findViewById(R.id.fsa)).getText().toString());
        // R.id.z3l is the dialog's button; for this notice a click only closes the dialog.
        dialog.findViewById(R.id.z3l).performClick();
        assertFalse(dialog.isShowing());

        // reset forgets the first dialog, so a null latest dialog proves the second call showed
        // none.
        ShadowDialog.reset();
        // A new manager with the same notice shows nothing, so the shown mark is kept outside the
        // manager, across launches.
        managerWithOneNotice().processNotice("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
        app.ads.config.AdConfig.getInstance().setActivity(null);
    }

    @Test
    public void anIdWithoutItsNoticeIsSkippedAndTheNextNoticeShowsOnTheNextCall() {
        Robolectric.buildActivity(Activity.class).setup();
        NoticeManager manager = managerWithOneNotice();
        // The notice moves to the key "outage" and keeps its order 7.
        manager.items.get("maintenance").setLink("outage");
        // Two notices under one key leave one notice for two ids.
        manager.sortedIds = new Integer[]{9, 7};

        // First call: id 9 has no notice, so nothing is shown.
        manager.processNotice("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());

        // The same manager moves on to id 7 on this call, so it keeps its place in sortedIds
        // between calls.
        manager.processNotice("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Maintenance", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.fsa)).getText().toString());
        app.ads.config.AdConfig.getInstance().setActivity(null);
    }

    @Test
    public void anExitNoticesButtonFinishesTheGameAndExits() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeManager manager = managerWithOneNotice();
        // Style 1 with this link makes the button finish the game and then call System.exit(0).
        manager.items.get("maintenance").setLink("shutdown");
        manager.items.get("maintenance").setStyle(1);
        manager.processNotice("{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();

        // System.exit is refused here, so that the test's JVM goes on.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything so that only exit is refused; the thrown message
        // carries the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The click must throw from the exit call with status 0.
            SecurityException exit = assertThrows(SecurityException.class, () -> dialog.findViewById(R.id.z3l).performClick());
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so that a failed assert cannot leave exit refused for later
            // tests.
            System.setSecurityManager(before);
        }
        // The exit threw, so the game's finish must have come before the exit call.
        assertTrue(game.isFinishing());
        app.ads.config.AdConfig.getInstance().setActivity(null);
    }

    /**
     * The host builds this module from its class name; its two callbacks only record that they
     * ran.
     */
    public static class CountingModule extends ModuleLifecycle {
        /**
         * Static because the host makes its own instance; it is never cleared, so this module must
         * not have been started earlier in the JVM.
         */
        static final List<String> steps = new ArrayList<>();

        @Override
        public void onAttachBaseContext(Context context) {
            steps.add("attach");
        }

        @Override
        public void onInit(Context context) {
            steps.add("init");
        }
    }

    @Test
    public void theModuleHostStartsAModuleAndRelaysTheActivitiesAndPayResults() {
        LifecycleManager host = LifecycleManager.getInstance();
        // The module is named by class; only init is expected to reach it, not attach.
        host.initExts(CountingModule.class.getName());
        final List<String> heard = new ArrayList<>();
        host.addLifeCycleListener(new LifecycleManager.LifecycleListener() {
            public void onActivityResume(Activity activity) { heard.add("resume"); }
            public void onActivityCreate(Activity activity) { heard.add("create"); }
            public void onAttachBaseContext(Application application) { }
            public void onActivityPause(Activity activity) { heard.add("pause"); }
            public void onApplicationCreate(Application application) { }
        });
        // The callback receives the order's status and an amount, which the assert expects to be
        // the order's flags value, 600.
        host.setOnPayResult((status, amount) -> heard.add("pay " + status + " " + amount));

        // setup runs create, start and resume, then pause; the listener must hear create, resume
        // and pause in that order.
        Robolectric.buildActivity(Activity.class).setup().pause();
        app.config2.ConfigOptions order = new app.config2.ConfigOptions();
        order.setStatus(1);
        order.setFlags(600);
        com.pay.PaySdk.dispatchPayResult(order);

        assertEquals("[init]", CountingModule.steps.toString());
        // Listener and pay callback write to one list, so the pay entry must come after the pause,
        // in call order.
        assertEquals("[create, resume, pause, pay 1 600]", heard.toString());
    }
}
