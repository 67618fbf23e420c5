package com.xiaomi.onetrack.config2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.xiaomi.ad.common.onetrack.OneTrackManager;
import com.xiaomi.onetrack.config.TrackConfig;
import com.xiaomi.onetrack.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialsJobTest {

    // The device key store and the ciphers' hidden names fail here, so the saved credentials can't be read
    // and no new ones can be made: the pair stays empty and uploads wait for credentials.
    @Test
    public void unreadableSavedCredentialsLeaveAnEmptyPairAndNoUpload() {
        OneTrackManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppInfo.setEncryptedConfig("c2F2ZWQ=");

        assertArrayEquals(new String[]{"", ""}, ConfigManager.getInstance().getConfigPair());
        assertFalse(TrackConfig.hasValidCredentials());
    }
}
