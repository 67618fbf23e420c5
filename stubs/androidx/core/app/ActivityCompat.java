// Stand-in for androidx.core's ActivityCompat (an AAR on Google's Maven, not on Central): the member the project calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
