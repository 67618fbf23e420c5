package com.midavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import core.test.Fresh;

// The com.umeng event reporter (nothing in the program creates it): an event reaches com.umeng under its own name,
// with its number parameters as numbers and the device's fields added.
@RunWith(RobolectricTestRunner.class)
public class UmengEventReporterTest {

    @Test
    public void anEventReachesUmengWithItsParametersAndTheDevicesFields() throws Exception {
        Application app = Fresh.app();
        UmengEventReporter reporter = new UmengEventReporter();
        assertTrue(reporter.init(app));
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "12");

        reporter.event(app, "level_up", params);

        // The device's fields go under their hidden keys, all "" here: the app version, put last, stays.
        String call = MobclickAgent.calls.get(MobclickAgent.calls.size() - 1);
        assertEquals("event level_up {=" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + ", level=12}", call);
    }
}
