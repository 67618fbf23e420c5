package app.launch.ui;

import android.content.Context;
import android.widget.Toast;

import com.device.info.DeviceInfoHelper;

// The splash view's hidden support gesture (three taps at the top left): shows the device's ids on screen,
// for support staff to read off.
public final class SupportGesture {
    public static void launch(Context context) {
        Toast.makeText(context, DeviceInfoHelper.getDebugInfo(), Toast.LENGTH_LONG).show();
    }
}
