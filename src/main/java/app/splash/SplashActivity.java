/*
 * Activity that only runs the default creation and sets no layout.
 */
package app.splash;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
