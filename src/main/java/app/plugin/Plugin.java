/*
 * Base type for analytics back ends, so one caller can drive each of them through the same calls.
 * Each subclass must implement every abstract method; together these cover the application and
 * activity lifecycle, an OpenGL context, init and debug mode, events, levels, pay and item flows,
 * and sign-in. The six methods with bodies do nothing unless overridden.
 */
package app.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

// An analytics back end that PluginManager drives: the app and activity lifecycle, events, levels, pay and profile.
// What a back end doesn't track it leaves to these empty bodies.
public abstract class Plugin {
    public abstract void applicationAttachBaseContext(Application application);

    public abstract void applicationOnCreate(Application application);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void setOpenGLContext(GL10 gl);

    /**
     * What the returned boolean means is set by each subclass.
     */
    public abstract boolean init(Context context);

    public abstract void setDebugMode(boolean debug);

    /**
     * event has three overloads, carrying nothing extra, one label, or a string map; eventValue
     * adds an int value to the map.
     */
    public abstract void event(Context context, String eventId);

    public abstract void event(Context context, String eventId, String label);

    public abstract void event(Context context, String eventId, HashMap<String, String> params);

    public abstract void eventValue(Context context, String eventId, HashMap<String, String> params, int value);

    public abstract void startLevel(String level);

    public abstract void finishLevel(String level, String reason);

    public abstract void failLevel(String level, String reason);

    public abstract void setPlayerLevel(int level);

    /**
     * pay has two overloads: an amount with coin, or an amount for a count of an item at a price.
     * Both take a source code.
     */
    public abstract void pay(double money, double coin, int source);

    public abstract void pay(double money, String item, int count, double price, int source);

    public abstract void buy(String item, int count, double price);

    public abstract void use(String item, int count, double price);

    public abstract void bonus(double amount, int source);

    public abstract void bonus(String item, int count, double price, int source);

    public abstract void profileSignIn(String userId);

    public abstract void profileSignIn(String provider, String userId);

    public abstract void profileSignOff();

    /**
     * From here down the bodies are empty, so a back end overrides only what it supports, and
     * calls to the rest are ignored.
     */
    public void setAccountId(String accountId) {
    }

    public void trackCommonParameter(Map<String, Object> parameters) {
    }

    public void trackCustomParameter(String parameter) {
    }

    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    public void setFirstLaunchEvent(Context context, List<String> events) {
    }
}
