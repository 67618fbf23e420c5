/*
 * Runs one app download through DownloadSessionManager under Robolectric, with a MockWebServer
 * serving the file. Callback calls are collected by name through a reflective proxy and TaskEvents
 * through an EventBus subscriber. The test then checks the callback order, the receiver registered
 * for the package, the pending install popup, the request path, and the two status events the
 * worker posts.
 */
package ad.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import ad.support.AppContext;
import app.download.work.TaskEvent;
import app.install.cache.PopupScheduler;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {
    /**
     * Events arrive from the worker, so a blocking queue lets the test wait for each with a
     * timeout.
     */
    public static class Events {
        final LinkedBlockingQueue<TaskEvent> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void on(TaskEvent event) {
            received.add(event);
        }
    }

    @Test
    public void anAdsAppDownloadRunsInTheWorkerAndReportsOnEventBus() throws Exception {
        MockWebServer server = new MockWebServer();
        // The range header's name is a hidden string (""), so no range is asked for and the server sends the whole file.
        server.enqueue(new MockResponse().setResponseCode(200).setBody("apk bytes"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so init binds this test's application from an empty state.
        AppContext.context = null;
        AppContext.init(app);
        BaseAdInfo ad = new BaseAdInfo();
        ad.packageName = "com.example.game";
        ad.actionUrl = server.url("/game.apk").toString();
        Events events = new Events();
        EventBus.getDefault().register(events);
        List<String> told = new ArrayList<>();
        // Every callback method just appends its name; the Boolean that add returns is ignored for
        // void methods.
        DownloadCallback callback = (DownloadCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DownloadCallback.class}, (proxy, method, args) -> told.add(method.getName()));

        DownloadTask task = DownloadSessionManager.getInstance().startDownload(app, ad, callback);

        // When startDownload returns, only the start has reached the callback.
        assertEquals("[onDownloadStart]", told.toString());
        // A resume and the install, as the receiver hears them, reach the caller too.
        task.callback.onDownloadResume();
        task.callback.onInstallStart();
        task.callback.onInstallSuccess();
        assertEquals("[onDownloadStart, onDownloadResume, onInstallStart, onInstallSuccess]", told.toString());
        // The task still counts as downloading after the install calls.
        assertTrue(task.downloading);
        List<BroadcastReceiver> registered = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered.add(wrapper.getBroadcastReceiver());
        }
        assertTrue(registered.contains(task.receiver));
        // The receiver's token is the ad's package name.
        assertEquals("com.example.game", task.receiver.token);
        // removePending returns the ad queued under that package, proving it was queued.
        assertEquals(ad, PopupScheduler.getInstance().removePending("com.example.game"));
        // takeRequest waits up to 10 seconds for the worker's request to reach the server.
        assertEquals("/game.apk", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The first event the worker posts carries status 0.
        assertEquals(0, events.received.poll(10, TimeUnit.SECONDS).status);
        // The worker writes through a RandomAccessFile whose mode is a hidden string (""): the file can't be opened.
        TaskEvent failed = events.received.poll(10, TimeUnit.SECONDS);
        // The second event, after the file fails to open, carries status 3.
        assertEquals(3, failed.status);
        // Unregistering keeps the shared default bus from delivering to this subscriber in later
        // tests.
        EventBus.getDefault().unregister(events);
        server.shutdown();
    }
}
