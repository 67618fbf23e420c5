/*
 * Tests the popup shown after an advertised app is installed. Before each test the application is
 * bound in AppContext, com.example.game is installed in the shadow package manager and an activity
 * is built. In the first test, an ad added as pending to PopupScheduler plus a PACKAGE_ADDED
 * broadcast to InstallReceiver leave an AdInstallEntry in the scheduler's cache under the ad's id.
 * showPopupFor then shows the popup chosen by the entry's pop style. Buttons are found by their
 * text, clicked, and the main looper is idled afterwards.
 */
package app.install.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ad.lifecycle.ComponentRegistry;
import ad.support.AppContext;

@RunWith(RobolectricTestRunner.class)
public class InstallPopupTest {
    private Application app;
    private Activity activity;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = null;
        AppContext.init(app);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.game";
        // Installing the package named by the ads makes it known to the package manager for the
        // code under test.
        shadowOf(app.getPackageManager()).installPackage(installed);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theInstallOfADownloadedAdQueuesItsPopupWhoseOpenButtonFollowsTheDeepLink() {
        InstallReceiver.register(app);
        BaseAdInfo ad = ad("POPUP_A");
        ad.setDownloadStartTime(System.currentTimeMillis());
        PopupScheduler.getInstance().addPending(ad);

        // The broadcast is delivered on the main looper, so the looper is idled before the cache
        // is read.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();

        // 7L is the id that ad() sets, and the cache is read back by that id.
        AdInstallEntry entry = PopupScheduler.getInstance().cache.get(7L);
        assertEquals("com.example.game", entry.getPackageName());
        // The scheduler's loop reads its entries back from InstallCacheStore, whose keys are hidden strings (all "");
        // from here the popup is shown as the loop shows it.
        PopupScheduler.getInstance().showPopupFor(entry, ActivatePopupStyleType.typeOf(entry.getPopStyle()), System.currentTimeMillis());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second activity is built, finished and reported paused to ComponentRegistry; the
        // dialog must still be showing afterwards.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        other.finish();
        ComponentRegistry.getInstance().onActivityPaused(other);
        assertTrue(dialog.isShowing());
        // Style A shows as a Dialog; clicking Open dismisses it and starts the ad's deep link,
        // limited to the ad's package.
        click(dialog.getWindow().getDecorView(), "Open");

        assertFalse(dialog.isShowing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("game://open"), launched.getData());
        assertEquals("com.example.game", launched.getPackage());
    }

    @Test
    public void styleBFloatsOverTheActivityUntilCancelled() {
        BaseAdInfo ad = ad("POPUP_B");
        AdInstallEntry entry = AdInstallEntry.fromAdInfo(ad, System.currentTimeMillis());
        View decor = activity.getWindow().getDecorView();

        // Style B is held in the scheduler's dialog field and adds views to the activity's decor,
        // where the Cancel button is then found.
        PopupScheduler.getInstance().showPopupFor(entry, ActivatePopupStyleType.typeOf(entry.getPopStyle()), System.currentTimeMillis());
        assertNotNull(PopupScheduler.getInstance().dialog);
        click(decor, "Cancel");

        // Cancel clears the field, takes its views off the decor and starts no activity.
        assertNull(PopupScheduler.getInstance().dialog);
        ArrayList<View> left = new ArrayList<>();
        decor.findViewsWithText(left, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(left.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static BaseAdInfo ad(String style) {
        BaseAdInfo ad = new BaseAdInfo();
        // The id keys the cache entry, and popupActivate with the package and deeplink feed the
        // popup and the launch its Open button makes.
        ad.id = 7;
        ad.packageName = "com.example.game";
        ad.brand = "Game";
        ad.deeplink = "game://open";
        ad.popupActivate = true;
        ad.parameters = new BaseAdInfo.Parameters();
        ad.parameters.popStyle = style;
        return ad;
    }

    /**
     * Fails the test if no view under root shows the text, otherwise clicks the first match and
     * idles the main looper so work posted by the click runs.
     */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(found.isEmpty() ? null : found.get(0));
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
