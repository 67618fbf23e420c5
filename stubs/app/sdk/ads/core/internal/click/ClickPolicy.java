// Stand-in for the ad SDK's click validation, which checks an open-click against the ad's validation info before the
// caller opens the app through its deep link. The checking service is not on this device, so every click passes
// (isAllowed answers true).
package app.sdk.ads.core.internal.click;

import android.content.Context;

public class ClickPolicy {
    public ClickPolicy(Context context) {
    }

    public boolean isAllowed(String validationInfo, String packageName, String deepLink) {
        return true;
    }
}
