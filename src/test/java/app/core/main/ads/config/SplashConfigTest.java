/*
 * Drives the splash view and the agreement screen under Robolectric. Each test first calls
 * Fresh.app() for its application. The config singleton is reached through
 * app.ads.config.AdConfig, while tearDown clears the package-local AdConfig.instance and the
 * "notice" section of ConfigFacade. The tests check the picture's proportions, the visibility of
 * the close labels and the intents started by the age-rating view and by openUrl.
 */
package app.core.main.ads.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ex.qqdzz.mi.R;
import com.valvatec.agreement.AgreementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

import app.config.facade.ConfigFacade;
import core.test.Fresh;

// The splash/notice config as the app's screens reach it through app.ads.config.AdConfig: the game's splash view
// under a splash ad, and the age rating on the privacy agreement.
@RunWith(RobolectricTestRunner.class)
public class SplashConfigTest {

    @After
    public void tearDown() {
        // Clearing both after every test stops one test's notice map and its clickable and timer
        // settings from reaching the next test.
        ConfigFacade.shared().delegate.sections.remove("notice");
        AdConfig.instance = null;
    }

    /**
     * Builds a splash view with false as the second argument, as every test here does, and returns
     * the drawable in its picture view; the activity passed in sets the screen size.
     */
    private static Drawable splashPicture(Activity activity) {
        View splash = app.ads.config.AdConfig.getInstance().createView(activity, false);
        return ((ImageView) splash.findViewById(R.id.j0q)).getDrawable();
    }

    @Test
    public void theSplashViewShowsThePictureForTheScreensProportions() {
        // tns (the tall placeholder) on an elongated screen, tdq (the wide one) on a screen nearly square.
        Fresh.app();
        Drawable elongated = splashPicture(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(elongated.getIntrinsicHeight() > elongated.getIntrinsicWidth());

        // The new qualifiers apply only to activities built after this call, so a second activity
        // is needed to get the nearly square screen.
        RuntimeEnvironment.setQualifiers("w600dp-h700dp");
        Drawable square = splashPicture(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(square.getIntrinsicWidth() > square.getIntrinsicHeight());
    }

    @Test
    public void withTheTimerOffTheCloseLabelsStayHidden() {
        Fresh.app();
        // Both flags are set on the singleton before the view is created.
        AdConfig.getInstance().setClickable(true);
        AdConfig.getInstance().setShowTimer(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View splash = app.ads.config.AdConfig.getInstance().createView(activity, false);
        activity.setContentView(splash);
        // Idling the looper for 200 ms runs any timed posts first, so the check sees the
        // visibilities after them and not only the first layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        ViewGroup labels = splash.findViewById(R.id.xo_);
        // The icon, the tips, the auto-close label and the close label.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, labels.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void theAgreementShowsTheConfiguredAgeRatingAndOpensItsNotice() {
        Application application = Fresh.app();
        HashMap<String, String> notice = new HashMap<>();
        // The section is a flat string map; with mode "2" and a URL in text, the rating view is
        // visible and a click opens that URL.
        notice.put("mode", "2");
        notice.put("text", "https://age.example.test/12");
        ConfigFacade.shared().delegate.sections.put("notice", notice);

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        View rating = agreement.findViewById(R.id.h3v);
        assertEquals(View.VISIBLE, rating.getVisibility());
        rating.performClick();

        // The click starts an ACTION_VIEW intent from the activity, with the configured URL as its
        // data.
        Intent opened = shadowOf(agreement).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://age.example.test/12", opened.getDataString());

        // Called with the application rather than an activity, so the started intent must carry
        // FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from a non-activity
        // context.
        app.ads.config.AdConfig.getInstance().openUrl(application, "https://age.example.test/12");
        assertTrue((shadowOf(application).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
