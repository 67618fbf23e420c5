/*
 * Keeps shared static layout state: a container width in dp, defaulting to 320, and two digest
 * strings used to recognize schemes. observeWidth measures the container after its next layout
 * pass and also saves the width to preferences.
 */
package app.ad.config;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import ad.manager.AdManager2;
import app.crypto.XorCipher;
import utils.ImageUtils;
import app.util.HexDigest;
import app.util.PrefsUtils;

public class LayoutWidthHelper {

    public static int screenWidth = 320;
    public static String firstSchemeName = "";
    public static String secondSchemeName = "";

    /**
     * Null or empty input returns false before hashing. Otherwise the input's HexDigest is
     * compared with both stored names.
     */
    public static boolean isKnownScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        // Compare the digest of the input with the stored values
        String hashed = HexDigest.digestHex(scheme);
        return firstSchemeName.equals(hashed) || secondSchemeName.equals(hashed);
    }

    public static void observeWidth(final View container) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measurement happen once, so later
                // relayouts leave the stored width unchanged.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Converts the pixel width to dp using the current activity, then stores it in
                // screenWidth and in preferences.
                int width = screenWidth = ImageUtils.pxToDp(AdManager2.obtain().getCurrentActivity(), container.getWidth());
                PrefsUtils.putInt(XorCipher.decodeXor(new byte[]{}, 144),
                        XorCipher.decodeXor(new byte[]{}, 77), width);
            }
        });
    }
}
