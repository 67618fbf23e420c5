/*
 * Checks TemplateAdPresenter's two stages: loadAd with a load listener, then renderTemplate with
 * an interaction listener. Both listeners write into the same events list, so their combined order
 * can be asserted. The failure paths run with no server, or with no loaded ad. The full path
 * serves an ad and drives the page's JavaScript bridge by hand for a click and a close. It then
 * checks that the view is gone, that the landing activity has started and which tracking records
 * the template controller kept.
 */
package ad.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.template.presenter.JavascriptBridge;
import ad.template.presenter.TemplateAdPresenter;

@RunWith(RobolectricTestRunner.class)
public class TemplateAdJobTest {
    final List<String> events = new ArrayList<>();

    @Test
    public void aRequestWithNoServerEndsInTheLoadListenersError() throws Exception {
        AdServer.unreachable();
        new TemplateAdPresenter().loadAd("slot-1", loadListener());
        AdServer.await(() -> !events.isEmpty());
        assertEquals("[failed]", events.toString());
    }

    @Test
    public void renderingBeforeAnyAdHasLoadedReportsARenderFailure() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TemplateAdPresenter().renderTemplate(new FrameLayout(activity), interactionListener());
        // Idling lets any callback posted to the main looper run before the check; the listener
        // must get error code 3008.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[render failed 3008]", events.toString());
    }

    @Test
    public void aLoadedTemplateRendersItsPageWhoseBridgeClicksAndCloses() throws Exception {
        AdServer.serve(AdServer.ad(AdServer.AD_JSON));
        TemplateAdPresenter presenter = new TemplateAdPresenter();
        // Clearing earlier records first means the size and content checks below count only this
        // test's tracking.
        AdServer.clearTracked(presenter.templateRenderer.templateController);
        presenter.loadAd("slot-1", loadListener());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // No wait separates loadAd from renderTemplate; the next assertion expects the template
        // view to be the container's first child at once.
        presenter.renderTemplate(container, interactionListener());
        assertEquals(presenter.templateRenderer.templateUi, container.getChildAt(0));
        // The bridge is built on the view's own adListener, so click and close reach the same
        // listener the page's calls would reach.
        JavascriptBridge page = new JavascriptBridge(presenter.templateRenderer.templateUi.adListener);
        page.click("TYPE_BUTTON");
        page.close();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[loaded, show, click, dismissed]", events.toString());
        assertEquals(0, container.getChildCount());
        // Closing clears the renderer's templateUi reference as well as removing the view from the
        // container.
        assertNull(presenter.templateRenderer.templateUi);
        // The click opens its landing page as a new activity; the next started intent must name
        // WebViewActivity.
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), landing.getComponent().getClassName());
        // Tracking can arrive after the callbacks, so the test waits for at least three records,
        // then requires view, click and close in any order.
        AdServer.await(() -> AdServer.tracked(presenter.templateRenderer.templateController).size() >= 3);
        assertTrue(AdServer.tracked(presenter.templateRenderer.templateController)
                .containsAll(List.of("VIEW 1", "CLICK 0", "CLOSE 0")));
    }

    private TemplateAd.TemplateAdInteractionListener interactionListener() {
        return new TemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onAdRenderFailed(int errorCode, String errorMessage) {
                // The error code is part of the entry, so a test can tell which render failure
                // fired.
                events.add("render failed " + errorCode);
            }
        };
    }

    private TemplateAd.TemplateAdLoadListener loadListener() {
        return new TemplateAd.TemplateAdLoadListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMessage) {
                events.add("failed");
            }
        };
    }
}
