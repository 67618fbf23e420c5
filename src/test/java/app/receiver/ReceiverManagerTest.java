/*
 * Checks the first addListener on a fresh ReceiverManager. It must register both the manager's
 * actionReceiver, which is a DownloadReceiver, and PackageReceiver's receiver with the
 * application. An install broadcast must then reach the listener. Recorder turns each
 * DownloadListener call into a string on a queue, so the test can check what the listener was told
 * and that nothing more arrived.
 */
package app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.miui.zeus.landingpage.sdk.DownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import ad.support.AppContext;
import app.download.receiver.DownloadReceiver;

@RunWith(RobolectricTestRunner.class)
public class ReceiverManagerTest {

    @Test
    public void addListenerRegistersBothReceiversAndAnInstallReachesTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the static context and the singleton makes getInstance build a new manager bound
        // to this application.
        AppContext.context = null;
        AppContext.init(app);
        ReceiverManager.instance = null;
        LinkedBlockingQueue<String> told = new LinkedBlockingQueue<>();

        ReceiverManager.getInstance().addListener(new Recorder(told));

        List<BroadcastReceiver> registered = new ArrayList<>();
        // Unwraps the receivers registered with the shadow application so the two fields can be
        // found in the list by identity.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered.add(wrapper.getBroadcastReceiver());
        }
        assertTrue(registered.contains(ReceiverManager.getInstance().actionReceiver));
        assertTrue(registered.contains(PackageReceiver.instance.receiver));
        assertTrue(ReceiverManager.getInstance().actionReceiver instanceof DownloadReceiver);

        // The install broadcast as the registered filter takes it: its action and scheme are hidden strings ("").
        app.sendBroadcast(new Intent("", Uri.fromParts("", "com.example.game", null)));
        // Broadcasts are delivered on the main looper, so it is idled before the queue is polled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Worked: the scheme-specific part "com.example.game" of the data URI becomes the key
        // passed to onInstallSuccess.
        assertEquals("installed com.example.game", told.poll(10, TimeUnit.SECONDS));
        // A 200 ms poll that returns null shows the one broadcast produced a single callback, even
        // with two receivers registered.
        assertEquals(null, told.poll(200, TimeUnit.MILLISECONDS));
    }

    /**
     * Records each callback as a word plus the key; error codes and progress values are dropped,
     * so only which callback fired is compared.
     */
    static class Recorder implements DownloadListener {
        final LinkedBlockingQueue<String> told;

        Recorder(LinkedBlockingQueue<String> told) {
            this.told = told;
        }

        @Override
        public void onInstallSuccess(String key) {
            told.add("installed " + key);
        }

        @Override
        public void onCancelDownload(String key) {
            told.add("cancelled " + key);
        }

        @Override
        public void onInstallFailed(String key, int errorCode) {
            told.add("install failed " + key);
        }

        @Override
        public void onDownloadFailed(String key, int errorCode) {
            told.add("download failed " + key);
        }

        @Override
        public void onDownloadStarted(String key) {
            told.add("started " + key);
        }

        @Override
        public void onDownloadFinished(String key) {
            told.add("finished " + key);
        }

        @Override
        public void onInstallStart(String key) {
            told.add("installing " + key);
        }

        @Override
        public void onDownloadPaused(String key) {
            told.add("paused " + key);
        }

        @Override
        public void onDownloadProgressUpdated(String key, int progress) {
            told.add("progress " + key);
        }
    }
}
