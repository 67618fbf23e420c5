// Stand-in for the ad SDK's click validation, which hands an open-click with the ad's validation info to the system
// ad service. That service is not on this device, so it takes no click (isAllowed answers false) and the caller opens
// the app through its deep link itself.
package app.sdk.ads.core.internal.click;

import android.content.Context;

public class ClickPolicy {
    public ClickPolicy(Context context) {
    }

    public boolean isAllowed(String validationInfo, String packageName, String deepLink) {
        return false;
    }
}
