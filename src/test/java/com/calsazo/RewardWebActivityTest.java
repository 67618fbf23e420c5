/*
 * Drives RewardWebActivity under Robolectric against a local MockWebServer. Each test opens the
 * activity on the server's page. It then calls the JavaScript bridge, the WebView client or the
 * download listener directly through the WebView's shadow. Finally it checks the activity's
 * result, the last URL loaded or the request the server received. The server is started before
 * each test and shut down after it, so URLs from server.url are valid only inside one test.
 */
package com.calsazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import com.ex.qqdzz.mi.R;

@RunWith(RobolectricTestRunner.class)
public class RewardWebActivityTest {
    /**
     * JUnit makes a new instance for every test, so queued responses and recorded requests never
     * carry over from one test to the next.
     */
    private final MockWebServer server = new MockWebServer();
    private RewardWebActivity activity;
    private ShadowWebView web;

    @Before
    public void open() throws Exception {
        // Must run before server.url is called, because the URL carries the port the server binds.
        server.start();
        // The page's URL, as the intent carries it under its hidden extra key ("").
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardWebActivity.class)
                .putExtra("", server.url("/reward.html").toString());
        // setup() runs create, start and resume, so the page load has already been issued when the
        // tests read the shadow.
        activity = Robolectric.buildActivity(RewardWebActivity.class, intent).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.p7r));
    }

    @After
    public void close() throws Exception {
        server.shutdown();
    }

    @Test
    public void thePagesGiveRewardCallFinishesItWithResult2AndTheData() {
        assertEquals(server.url("/reward.html").toString(), web.getLastLoadedUrl());
        // A secure page loads no plain-HTTP resources that could reach the bridge.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) activity.findViewById(R.id.p7r)).getSettings().getMixedContentMode());
        // The bridge is fetched by the name it was added under, the same empty name as the extra
        // key; calling its methods directly runs no script from the page.
        RewardWebActivity.JsBridge bridge = (RewardWebActivity.JsBridge) web.getJavascriptInterface("");

        // giveReward only records the data; goback is what finishes the activity, and the asserts
        // then see result code 2 with that data under the empty extra key.
        bridge.giveReward("gold:10");
        bridge.goback();

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("gold:10", shadowOf(activity).getResultIntent().getStringExtra(""));
    }

    @Test
    public void jumpToAsksForResult3AndTheFreeGetButtonFinishesWithResult2() {
        ((RewardWebActivity.JsBridge) web.getJavascriptInterface("")).jumpTo("https://example.com/next");
        // jumpTo sets result 3 with the target URL but does not finish; the button click below
        // then sets code 2, so the last result set is the one that counts.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/next", shadowOf(activity).getResultIntent().getStringExtra(""));

        ArrayList<View> found = new ArrayList<>();
        // The button is found by its visible text from resources; if no view carries that text,
        // found is empty and get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.reward_web_free_get), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedImageLeavesThePageAndOnlyAFailedPageShowsTheError() {
        WebView view = (WebView) activity.findViewById(R.id.p7r);

        // A subresource failure, with isForMainFrame false, must not navigate, so the last loaded
        // URL is still the reward page.
        web.getWebViewClient().onReceivedError(view, request(false), null);
        assertEquals(server.url("/reward.html").toString(), web.getLastLoadedUrl());

        // A main-frame failure replaces the page with the error page.
        web.getWebViewClient().onReceivedError(view, request(true), null);
        // The error page's address is a hidden string, "" here.
        assertEquals("", web.getLastLoadedUrl());
    }

    /**
     * A dynamic proxy answers isForMainFrame with the flag and returns null for every other
     * method. A client that calls a method with a primitive return type, such as hasGesture, would
     * therefore get a NullPointerException when that null is unboxed.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isForMainFrame") ? mainFrame : null);
    }

    @Test
    public void aConfirmedDownloadGoesToTheBackgroundDownloader() throws Exception {
        // Only one response is queued; "apk bytes" is 9 characters, matching the content length of
        // 9 passed to onDownloadStart.
        server.enqueue(new MockResponse().setResponseCode(206).setBody("apk bytes"));

        // A dialog put away with Back doesn't stop the next one.
        web.getDownloadListener().onDownloadStart(server.url("/game.apk").toString(), "", "", "", 9);
        // cancel() is what Back does to a dialog; idling lets the dismissal run before the second
        // download starts.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        web.getDownloadListener().onDownloadStart(server.url("/game.apk").toString(), "", "", "", 9);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs in the background, so takeRequest waits up to 10 seconds; if no
        // request arrives it returns null and getPath throws.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/game.apk", server.takeRequest(10, TimeUnit.SECONDS).getPath());
    }
}
