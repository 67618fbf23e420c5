package app.ui.base;

import android.app.Activity;

// Base of the layer's own dialog-like screens; each sizes and places its window itself.
public class BaseActivity extends Activity {
}
