/*
 * Checks that a value put under a file and key reads back, and that a key never written returns
 * the given default.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilsTest {

    @Test
    public void storesUnderTheFileAndKeyThatTheHiddenStringsName() {
        // init gives PrefsUtils its context before any put or get.
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        PrefsUtils.putString("page", "key", "value");
        assertEquals("value", PrefsUtils.getString("page", "key", ""));
        assertEquals("fallback", PrefsUtils.getString("page", "other", "fallback"));
    }
}
