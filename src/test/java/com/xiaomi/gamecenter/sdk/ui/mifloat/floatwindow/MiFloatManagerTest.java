/*
 * Checks the floating button the SDK puts over the game's activity: when it appears, where it
 * sits, how it docks, its menu, its drag-to-hide question and its message red point. signIn drives
 * the manager the way the SDK does: a PlatformWatcher reports the resumed activity, a login
 * success follows, and the static MiFloatView is returned. Timed behaviour is driven by idling the
 * main looper for given spans. tearDown releases the singleton manager and the message manager, so
 * one test's float does not carry into the next.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiFloatMsgController;
import com.xiaomi.gamecenter.sdk.PlatformWatcher;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgEntity;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.SDKMessageManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatPrefs;

import engine.host.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The platform's float over the game's activity, as the platform's watcher and sign-in drive it. */
@RunWith(RobolectricTestRunner.class)
public class MiFloatManagerTest {
    /**
     * The singleton under test; its state outlives a test unless it is released.
     */
    private final MiFloatManager manager = MiFloatManager.getInstance();
    private ActivityController<GameActivity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // The game's activity handles its configuration changes itself, as game activities do.
        ActivityInfo info = new ActivityInfo();
        info.name = GameActivity.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        // All change bits are set, so a configuration change reaches the running activity instead
        // of recreating it; the landscape test relies on this to keep the same instance.
        info.configChanges = 0xffffffff;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The SDK's static application field is set before any float is built.
        MiCommplatform.sApplication = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        manager.release();
        SDKMessageManager.getInstance().release();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the span and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The game's activity comes to the front and the user signs in, as the watcher and the sign-in tell the manager. */
    private MiFloatView signIn() {
        // The resumed game activity is reported before the login success, the order the watcher
        // and sign-in use.
        new PlatformWatcher(MiCommplatform.getInstance()).onActivityResumed(activity);
        manager.onLoginSuccess();
        // Runs the posted work that adds the float.
        shadowOf(Looper.getMainLooper()).idle();
        return MiFloatManager.mFloatView;
    }

    private static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        // A down at (10,10), a move by (dx,dy) and an up at the new point, 10 ms apart, make one
        // drag; a dy of 2000 carries the touch past the bottom of the screen.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatIsAddedOnShowAndRemovedOnHide() {
        MiFloatView view = signIn();

        assertTrue(view.isShown());
        // The float's parent is the float layer, and the layer sits directly on the decor view.
        assertSame(activity.getWindow().getDecorView(), view.getParent().getParent());
        MiFloatMsgController messages = new MiFloatMsgController(MiCommplatform.getInstance(), activity);
        // Pausing the message controller takes the float off its layer, and resuming adds it back.
        messages.onPause();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getParent());
        messages.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
    }

    @Test
    public void theFloatDocksThreeSecondsAfterItShowsAndComesOutOnAClick() {
        MiFloatView view = signIn();
        idleFor(2900);
        // Still out at 2900 ms and docked by 3900 ms, so docking falls between the two, near three
        // seconds.
        assertEquals(MiFloatView.STATUS.NORMAL, view.status);
        idleFor(1000);
        assertEquals(MiFloatView.STATUS.LEFT_HIDE, view.status);
        // Docked left, half the float is off screen: a float 100 px wide sits at x -50.
        assertEquals(-view.getFloatWidth() / 2, view.getFloatX());

        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MiFloatView.STATUS.NORMAL, view.status);
        // A click brings the float back to x 0 and restarts the timer, so 3100 ms later it docks
        // again.
        assertEquals(0, view.getFloatX());
        idleFor(3100);
        assertEquals(MiFloatView.STATUS.LEFT_HIDE, view.status);
    }

    @Test
    public void aClickOpensTheMenuBesideTheFloatAndTheNextClosesIt() {
        MiFloatView view = signIn();

        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu view is read through a static accessor that takes the manager.
        View menu = MiFloatManager.getMenuView(manager);
        assertTrue(menu.isShown());
        // The menu's left margin equals the float's width, so the menu starts at the float's right
        // edge.
        assertEquals(view.getFloatWidth(), ((FrameLayout.LayoutParams) menu.getLayoutParams()).leftMargin);
        idleFor(3500);
        // While the menu is open the float does not dock, even past three seconds.
        assertEquals(MiFloatView.STATUS.NORMAL, view.status);

        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second click removes the menu from its parent.
        assertNull(menu.getParent());
    }

    @Test
    public void aConfigurationChangeLaysTheLayerOutAgainAndDocksTheFloat() {
        MiFloatView view = signIn();
        // The portrait width is kept to compare against after rotation.
        int portraitWidth = manager.screenSize.width;

        RuntimeEnvironment.setQualifiers("+land");
        // With configChanges set in setUp, this delivers onConfigurationChanged to the same
        // activity; the 500 ms idle lets the re-layout run.
        controller.configurationChange();
        idleFor(500);

        assertSame(activity, controller.get());
        assertTrue(manager.screenSize.width != portraitWidth);
        View layer = MiFloatManager.getFloatLayout(manager);
        assertSame(activity.getWindow().getDecorView(), layer.getParent());
        // The layer is resized to the new screen size and kept on the decor view; the float stays
        // in it, docked left.
        assertEquals(manager.screenSize.width, layer.getLayoutParams().width);
        assertEquals(manager.screenSize.height, layer.getLayoutParams().height);
        assertSame(layer, view.getParent());
        assertEquals(MiFloatView.STATUS.LEFT_HIDE, view.status);
    }

    @Test
    public void lettingTheFloatGoAtTheBottomAsksAboutTheShakeThenHidesIt() {
        MiFloatView view = signIn();

        // The hide tip's layout has a hidden name, so the shake question comes at once.
        drag(view, 0, 2000);
        // The latest dialog is the shake question, and the float stays visible while it is open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view.isShown());
        dialog.findViewById(R.id.mifloat_sensor_not_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Even "not now" takes the float off its layer.
        assertNull(view.getParent());

        // Without the tip, the float takes no touch while the question is asked.
        manager.showFloat();
        shadowOf(Looper.getMainLooper()).idle();
        // Turns the hide tip off for the second drag.
        FloatPrefs.setHideTipEnabled(activity, false);
        drag(view, 0, 2000);
        // While the question is open, the float's status is NOTHING_CAN_DO.
        assertEquals(MiFloatView.STATUS.NOTHING_CAN_DO, view.status);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mifloat_sensor_enable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Enabling the shake also takes the float off its layer.
        assertNull(view.getParent());
    }

    @Test
    public void aFloatMessageShowsTheRedPointAndReachesTheMenu() {
        MiCommplatform.getInstance().onUserAgreed(activity);
        MiFloatView view = signIn();

        // A message with its flag true shows the red point, and its text becomes the menu's text
        // on the next click.
        SDKMessageManager.getInstance().dispatch(new MiMsgEntity("news", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.redPoint.getVisibility());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("news", ((TextView) MiFloatManager.getMenuView(manager)).getText().toString());

        // A message with no text and the flag false hides the red point again.
        SDKMessageManager.getInstance().dispatch(new MiMsgEntity(null, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.redPoint.getVisibility());
    }
}
