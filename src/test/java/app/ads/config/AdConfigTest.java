/*
 * Checks that AdConfig's orientation follows the device configuration, and that AdManager2 sizes
 * the banner layer from it. In portrait, bannerHeight stays -1; in landscape it becomes three
 * fifths of the screen width.
 */
package app.ads.config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.qq.e.base.IInApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.manager.AdManager2;
import app.crypto.StringDecryptor;
import core.test.Ads;
import core.test.Fresh;

// The game's orientation, as the app's screens and the ad layers take it from AdConfig.
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    public static class GameActivity extends Activity implements IInApp {
    }

    @Test
    public void aLandscapeGameGetsLandscapeScreensAndTheWideBannerLayer() {
        Application app = Fresh.app();
        Ads.start(app, GameActivity.class);
        AdManager2.obtain().getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 236));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, AdConfig.getInstance().getOrientation());
        assertEquals(-1, AdManager2.obtain().bannerHeight);

        // A landscape qualifier plus a newly built activity makes the config read landscape;
        // fetching the container again recomputes bannerHeight.
        RuntimeEnvironment.setQualifiers("+land");
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        AdManager2.obtain().getBannerContainer(StringDecryptor.decrypt2(new byte[]{}, 236));
        DisplayMetrics screen = game.getResources().getDisplayMetrics();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, AdConfig.getInstance().getOrientation());
        assertEquals(0, AdConfig.getInstance().getStyle());
        // Integer arithmetic: a 640-pixel-wide screen gives 640 * 3 / 5 = 384.
        assertEquals(screen.widthPixels * 3 / 5, AdManager2.obtain().bannerHeight);
    }
}
