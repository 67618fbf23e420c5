/*
 * Checks OaidManager against a fake identifier service bound through Robolectric's shadow
 * application. Each test installs a VendorService binder as the answer to bindService. It then
 * calls getOaid either on the test thread, which Robolectric treats as the main thread, or through
 * offMain, which runs the call on the worker thread while the test thread keeps idling the main
 * looper so the service connection can arrive. The expected outcomes are an empty OAID on the main
 * thread, a single support check on a supported service, and at most three checks on an
 * unsupported one.
 */
package com.xiaomi.onetrack.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.xiaomi.onetrack.util.oaid.aidl.IOaidLookupService;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    /**
     * There is one worker thread for every offMain call, so the calls of a test run one after
     * another; tearDown's shutdownNow interrupts a call that is still waiting.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
    }

    @Test
    public void theVendorSupplierGivesTheOaidOnceAndTheMainThreadGetsNone() throws Exception {
        VendorService vendor = install(true);
        OaidManager manager = new OaidManager();

        // This runs on the test thread, which is Robolectric's main thread; the test expects no
        // lookup there and an empty result.
        assertEquals("", manager.getOaid(app));
        assertEquals("vendor-oaid", offMain(manager));
        assertEquals("vendor-oaid", offMain(manager));
        // Two off-main calls give one support check (code 2), so the second call is expected to
        // reuse the first answer rather than ask again.
        assertEquals(1, vendor.supportChecks);
    }

    @Test
    public void anUnsupportedDeviceIsAskedThreeTimesAtMost() throws Exception {
        VendorService vendor = install(false);
        OaidManager manager = new OaidManager();

        for (int i = 0; i < 5; i++) {
            assertEquals("", offMain(manager));
        }
        // Five calls to an unsupported service give three support checks, so the manager is
        // expected to stop asking after the third refusal.
        assertEquals(3, vendor.supportChecks);
    }

    @Test
    public void theLookupServiceIsToldWhichPackageItIsAskedAbout() {
        IOaidLookupService lookup = IOaidLookupService.Stub.asInterface(new IOaidLookupService.Stub() {
            @Override
            public String getOaid() {
                return null;
            }

            @Override
            public String getOaidByPackage(String packageName) {
                return "oaid of " + packageName;
            }

            @Override
            public String getAaid(String packageName) {
                return "aaid of " + packageName;
            }

            @Override
            public String getVaid() {
                return null;
            }

            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        });

        assertEquals("oaid of com.example.game", lookup.getOaidByPackage("com.example.game"));
        assertEquals("aaid of com.example.game", lookup.getAaid("com.example.game"));
    }

    private VendorService install(boolean supported) {
        // The same component goes to the package manager and to the bind shadow, so the service
        // resolves and a bindService from the manager is answered with vendor as its binder.
        ComponentName component = new ComponentName("", "");
        VendorService vendor = new VendorService(supported);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app).setComponentNameAndServiceForBindService(component, vendor);
        return vendor;
    }

    // The helpers wait for the service off the main thread while the main looper delivers the connection.
    private String offMain(final OaidManager manager) throws Exception {
        Future<String> result = worker.submit(new Callable<String>() {
            @Override
            public String call() {
                return manager.getOaid(app);
            }
        });
        // The connection callback is posted to the main looper, which belongs to this thread;
        // idling it every 5 ms lets the worker's waiting getOaid receive the service and return.
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    // The device's identifier services: the supplier (supported: 1 on code 2, the OAID on 3) and the lookup.
    private static class VendorService extends Binder {
        private final boolean supported;
        int supportChecks;

        VendorService(boolean supported) {
            this.supported = supported;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Each reply starts with the no-exception header that an AIDL proxy reads before its
            // result; any code other than 2 and 3 gets only that header.
            reply.writeNoException();
            if (code == 2) {
                supportChecks++;
                reply.writeInt(supported ? 1 : 0);
            } else if (code == 3) {
                if (supported) {
                    reply.writeString("vendor-oaid");
                } else {
                    // An unsupported service answers code 3 with an int 0 rather than a string.
                    reply.writeInt(0);
                }
            }
            return true;
        }
    }
}
