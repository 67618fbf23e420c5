/*
 * Adapts the plugin calls to Umeng's `MobclickAgent` and `UMGameAgent`. `applicationOnCreate`
 * pre-initialises `UMConfigure` with an app key read from application metadata and a channel from
 * `DeviceInfoHelper`. `init` runs `Analytics.init` once and sets a flag, and that flag gates the
 * resume, pause and destroy forwarding. The `event` overloads meet in the `HashMap` variant: it
 * builds base parameters through `Analytics`, may turn one entry into an `Integer`, and sends the
 * result with `onEventObject`. Both `pay` overloads remap their trigger type through
 * `convertPayType` before reaching Umeng.
 */
package com.milevio.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.analytics.Analytics;
import app.plugin.Plugin;
import app.util.DeviceUtils;
import app.util.Logs;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class UmengAnalyticsBridge extends Plugin {
    private static final String TAG = null;
    /**
     * Set by `init` and never cleared. Until then, `onResume`, `onPause` and `onDestroy` do
     * nothing.
     */
    private boolean inited = false;

    /**
     * Returns a two-element array. Either slot stays null if the context is null or a lookup
     * throws, because the exception is swallowed.
     */
    public static String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }

    public boolean init(Context context) {
        // A second `init` call skips `Analytics.init` but still returns true.
        if (!this.inited) {
            Analytics.init(context);
        }
        this.inited = true;
        return true;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void onResume(Activity activity) {
        if (this.inited) {
            MobclickAgent.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (this.inited) {
            MobclickAgent.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (!this.inited) {
            return;
        }
        MobclickAgent.onKillProcess(activity);
    }

    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public void profileSignIn(String provider) {
        MobclickAgent.onProfileSignIn(provider);
    }

    public void profileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    public void profileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void applicationAttachBaseContext(Application app) {
    }

    public void applicationOnCreate(Application app) {
        // Only a pre-init happens here. The key is looked up in the application's metadata under a
        // fixed name.
        String appKey = DeviceUtils.getMetaData(app, StringDecryptor.decrypt2(new byte[]{}, 135));
        String channel = DeviceInfoHelper.getChannel();
        UMConfigure.preInit(app, appKey, channel);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onCreate(Activity activity) {
    }

    public void setOpenGLContext(GL10 gl) {
    }

    public void event(Context context, String eventName) {
        // The cast is needed because a bare null would match both the `String` and the `HashMap`
        // overloads. The `HashMap` variant then receives a null map.
        event(context, eventName, (HashMap) null);
    }

    public void event(Context context, String eventName, String value) {
        HashMap<String, String> hs = new HashMap<>();
        // The event name doubles as the only key. For example, `event(ctx, "share", "wx")` sends
        // `{"share":"wx"}`, and a null value is stored as null.
        hs.put(eventName, value);
        event(context, eventName, hs);
    }

    public void eventValue(Context context, String eventName, HashMap<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventName, map, value);
    }

    public void event(Context context, String eventName, HashMap<String, String> map) {
        // Everything below works on `baseMap`, not on the caller's map.
        HashMap baseMap = Analytics.buildBaseParams(map);
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 200), StringDecryptor.decrypt2(new byte[]{}, 101) + eventName + StringDecryptor.decrypt2(new byte[]{}, 139) + baseMap);
        // For one specific event name that carries a given key, a string entry is read, an entry
        // is removed, and an `Integer` parsed from the string is stored. `parseInt` runs after the
        // removal, so a non-numeric or null value leaves the removal done and nothing added; the
        // error is printed and the event is still sent.
        if (TextUtils.equals(eventName, StringDecryptor.decrypt2(new byte[]{}, 135)) && baseMap.containsKey(XorCipher.decodeXor(new byte[]{}, 89))) {
            try {
                String level = (String) baseMap.get(StringDecryptor.decrypt2(new byte[]{}, 50));
                baseMap.remove(XorCipher.decodeXor(new byte[]{}, 154));
                baseMap.put(XorCipher.decodeXor(new byte[]{}, 96), Integer.valueOf(Integer.parseInt(level)));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // An empty map is sent as null rather than as an empty map.
        if (baseMap.size() == 0) {
            MobclickAgent.onEventObject(context, eventName, null);
        } else {
            MobclickAgent.onEventObject(context, eventName, baseMap);
        }
    }

    public void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public void finishLevel(String level, String namespace) {
        // The second argument is dropped; Umeng receives only the level.
        UMGameAgent.finishLevel(level);
    }

    public void failLevel(String level, String namespace) {
        UMGameAgent.failLevel(level);
    }

    public void setPlayerLevel(int level) {
        UMGameAgent.setPlayerLevel(level);
    }

    public void buy(String item, int amount, double price) {
        UMGameAgent.buy(item, amount, price);
    }

    public void use(String item, int amount, double price) {
        UMGameAgent.use(item, amount, price);
    }

    public void bonus(String item, int amount, double price, int triggerType) {
        UMGameAgent.bonus(item, amount, price, triggerType);
    }

    public void bonus(double coinAmount, int triggerType) {
        UMGameAgent.bonus(coinAmount, triggerType);
    }

    public void pay(double money, double coin, int triggerType) {
        UMGameAgent.pay(money, coin, convertPayType(triggerType));
    }

    public void pay(double money, String item, int amount, double price, int triggerType) {
        UMGameAgent.pay(money, item, amount, price, convertPayType(triggerType));
    }

    /**
     * Ranges: 1–29 map to 21–49 (5 becomes 25), 100–149 map to 50–99 (120 becomes 70), and any
     * other input, including 0, negatives and 30–99, becomes 1.
     */
    private static int convertPayType(int triggerType) {
        int payType = 1;
        if (triggerType >= 1 && triggerType <= 29) {
            payType = triggerType + 20;
        } else if (triggerType >= 100 && triggerType < 150) {
            payType = (triggerType + 50) - 100;
        }
        // This keeps the result inside 1–99 whatever the branches above produced.
        if (payType <= 0 || payType >= 100) {
            return 1;
        }
        return payType;
    }

    public void setFirstLaunchEvent(Context context, List<String> eventNames) {
        // The list of event names is passed to Umeng unchanged.
        MobclickAgent.setFirstLaunchEvent(context, eventNames);
    }
}
