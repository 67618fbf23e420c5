/*
 * Abstract contract for one social app that SocialManager selects by getId. It covers startup,
 * sharing and invites, login and user info, opening mini programs, apps or a customer page, and a
 * permission request. It also takes the Activity lifecycle callbacks, each with its Activity
 * passed first. Outcomes of the asynchronous-style actions go to the ResultCallback argument,
 * while login and user data are read back as Payload.
 */
package com.s.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;

import app.lifecycle.Payload;
import app.lifecycle.ResultCallback;

// A social app behind SocialManager, found by its id; it calls onStarted once it is ready.
public abstract class SocialAgent {
    /**
     * The onStarted runnable is handed over here, so readiness is signalled through it; isInited
     * reports the same state on demand.
     */
    public abstract void startWithContext(Context context, Runnable onStarted);

    public abstract int getId();

    public abstract boolean isInited();

    public abstract boolean isSupportSocialAgent();

    public abstract void share(HashMap<String, String> info, ResultCallback callback);

    public abstract void invite(HashMap<String, String> info, ResultCallback callback);

    /**
     * Returns a boxed Boolean, so an implementation may return null and a caller that unboxes it
     * must allow for that.
     */
    public abstract Boolean isInviteEnabled();

    public abstract void login(ResultCallback callback);

    public abstract void loginWithType(int type, ResultCallback callback);

    public abstract void logout();

    public abstract boolean isLogined();

    public abstract Payload getLoginResult();

    public abstract void updateUserInfo(ResultCallback callback);

    public abstract void updateUserInfoMode(ResultCallback callback, int mode);

    public abstract Payload getUserInfo();

    public abstract void setUserInfo(HashMap<String, String> userInfo);

    public abstract void launchMiniProgram(String appId, String originId);

    public abstract void openApplication();

    public abstract void request(int requestCode, String[] permissions, String title, String deniedMessage, ResultCallback callback);

    public abstract void openWxCustomer(String appId, String path, ResultCallback callback);

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Mirrors Activity.onActivityResult with the Activity added, so the agent can match the
     * request code of a screen it launched.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Activity activity, Intent intent);
}
