/*
 * Abstract contract for an analytics backend covering setup, events in three forms, two kinds of
 * payment report, and Activity lifecycle and result hooks. trackEvent is the only method with a
 * body, and it does nothing unless a subclass overrides it.
 */
package app.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class AnalyticsTracker {

    /**
     * Returns a boolean result whose meaning is left to each implementation.
     */
    public abstract boolean init(Context context);

    public abstract void event(Context context, String eventCode);

    public abstract void event(Context context, String eventCode, String tag);

    public abstract void event(Context context, String eventCode, HashMap<String, String> params);

    public void trackEvent(Context context, String eventCode, HashMap<String, String> params) { }

    public abstract void pay(double money, double coin, int source);

    /**
     * A per-item payment form carrying item name, quantity and unit price alongside the total.
     */
    public abstract void pay(double money, String item, int number, double price, int source);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
