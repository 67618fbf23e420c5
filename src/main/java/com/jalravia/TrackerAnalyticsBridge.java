/*
 * Bridges the plugin callbacks to the `SessionTracker` singleton. `applicationAttachBaseContext`
 * hands the tracker the `Application`, `applicationOnCreate` records the first launch, and the
 * activity callbacks mark it active, resumed or paused, or stop its tasks. The three `event`
 * overloads narrow down to the static `trackEvents`, which reports a name and an object map. The
 * level callbacks become `reportResult` calls with codes 0, 1 and -1. The game-economy and sign-in
 * methods have empty bodies, so those calls are dropped here.
 */
package com.jalravia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.plugin.Plugin;
import app.sdk.analytics.config.tracking.SessionTracker;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class TrackerAnalyticsBridge extends Plugin {
  @Override
  public void applicationAttachBaseContext(Application application) {
    // The tracker gets the `Application` here, in the earliest hook this class implements.
    SessionTracker.getInstance().init(application);
  }

  @Override
  public void applicationOnCreate(Application application) {
    SessionTracker.getInstance().recordFirstLaunch();
  }

  @Override
  public void onCreate(Activity activity) {
    SessionTracker.getInstance().markActive();
  }

  @Override
  public void onResume(Activity activity) {
    SessionTracker.getInstance().onActivityResumed(activity);
  }

  @Override
  public void onPause(Activity activity) {
    SessionTracker.getInstance().onActivityPaused(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    SessionTracker.getInstance().stopTasks();
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

  @Override
  public void setOpenGLContext(GL10 gl) {}

  @Override
  public boolean init(Context context) {
    // Flushing is the only work done, and the method reports success without checking the result.
    SessionTracker.getInstance().flushCache();
    return true;
  }

  @Override
  public void setDebugMode(boolean debug) {}

  public void event(Context context, String eventId) {
    // The empty string counts as "no value" in the next overload, so the event goes out with an
    // empty parameter map.
    event(context, eventId, "");
  }

  public void event(Context context, String eventId, String value) {
    try {
      HashMap<String, String> paramMap = new HashMap<>();

      // `TextUtils.isEmpty` is true for both null and "". For example, `event(ctx, "win", "3")`
      // sends `{"win":"3"}`, while a null or empty value sends `{}`.
      if (!TextUtils.isEmpty(value)) {
        paramMap.put(eventId, value);
      }

      event(context, eventId, paramMap);
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  public void eventValue(Context context, String eventId, HashMap<String, String> paramMap, int value) {}

  public void event(Context context, String eventId, HashMap<String, String> paramMap) {
    try {
      // The copy widens the values to `Object` to match `trackEvents`. A null `paramMap` makes
      // `putAll` throw, and the catch below absorbs it, so nothing is reported.
      HashMap<String, Object> map = new HashMap<>();
      map.putAll(paramMap);
      trackEvents(eventId, map);
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }

  /**
   * Being static, this can report events without a bridge instance.
   */
  public static void trackEvents(String eventId, Map<String, Object> paramMap) {
    SessionTracker.getInstance().reportEvent(eventId, paramMap);
  }

  public void profileSignIn(String provider) {}

  public void profileSignIn(String provider, String userId) {}

  public void profileSignOff() {}

  @Override
  public void startLevel(String levelId) {
    // Result codes are 0 for start, 1 for finish and -1 for fail. A start has no answer, so "" is
    // sent.
    SessionTracker.getInstance().reportResult(0, levelId, "");
  }

  @Override
  public void finishLevel(String levelId, String answer) {
    SessionTracker.getInstance().reportResult(1, levelId, answer);
  }

  @Override
  public void failLevel(String levelId, String answer) {
    SessionTracker.getInstance().reportResult(-1, levelId, answer);
  }

  public void buy(String itemType, int missionType, double playerLevel) {}

  public void use(String reviveSuccess, int requestType, double gainEnergy) {}

  public void bonus(String requestStatus, int gainEnergy, double requestType, int isInstantCallback) {}

  public void setPlayerLevel(int level) {}

  public void bonus(double levelUpCost, int vipLevelUp) {}

  public void pay(double energyItemShow, double energyEventName, int paySuccess) {}

  public void pay(double energyItemShow, String itemType, int missionType, double gainEnergy, int requestType) {}

  public void setAccountId(String id) {
    // The account id is stored as the tracker's session key.
    SessionTracker.getInstance().saveSessionKey(id);
  }

  public void trackCommonParameter(Map<String, Object> map) {
    SessionTracker.getInstance().setUserProperties(map);
  }

  /**
   * The single string passed in is set as the tracker's user id.
   */
  public void trackCustomParameter(String key) {
    SessionTracker.getInstance().setUserId(key);
  }
}
