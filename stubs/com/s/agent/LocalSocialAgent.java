/*
 * Keeps all its state in this object. startWithContext stores the context that isInited and
 * request use. login and loginWithType turn the user info set earlier into a result with code 0,
 * which stays until logout. Each callback runs at once on the calling thread, before the method
 * returns. The activity hooks, launchMiniProgram and openApplication only log.
 */
package com.s.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

import app.lifecycle.Payload;
import app.lifecycle.ResultCallback;

// Stand-in for the social apps (sign-in services) behind SocialManager: no app or network here.
// It answers from what it is given, with the result code 0 (the user info set on it is the signed-in account), and logs each call under the tag "SocialAgent".
public class LocalSocialAgent extends SocialAgent {
    private final int id;
    private final HashMap<String, String> userInfo = new HashMap<>();
    private Context context;
    private Payload loginResult;

    public LocalSocialAgent(int id) {
        this.id = id;
    }

    private void log(String call) {
        Log.i("SocialAgent", call);
    }

    @Override
    public void startWithContext(Context context, Runnable onStarted) {
        this.context = context;
        log("start " + id);
        onStarted.run();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isInited() {
        return context != null;
    }

    @Override
    public boolean isSupportSocialAgent() {
        return true;
    }

    @Override
    public Boolean isInviteEnabled() {
        return true;
    }

    @Override
    public void share(HashMap<String, String> info, ResultCallback callback) {
        log("share " + info);
        callback.onResult(new Payload(0, info));
    }

    @Override
    public void invite(HashMap<String, String> info, ResultCallback callback) {
        log("invite " + info);
        callback.onResult(new Payload(0, info));
    }

    @Override
    public void login(ResultCallback callback) {
        log("login");
        // The new HashMap copies userInfo at login time, so a later setUserInfo changes what
        // getUserInfo answers but not the map inside getLoginResult's result.
        loginResult = new Payload(0, new HashMap<>(userInfo));
        callback.onResult(loginResult);
    }

    @Override
    public void loginWithType(int type, ResultCallback callback) {
        log("loginWithType " + type);
        loginResult = new Payload(0, new HashMap<>(userInfo));
        callback.onResult(loginResult);
    }

    @Override
    public void logout() {
        log("logout");
        loginResult = null;
    }

    @Override
    public boolean isLogined() {
        return loginResult != null;
    }

    @Override
    public Payload getLoginResult() {
        return loginResult;
    }

    @Override
    public Payload getUserInfo() {
        return new Payload(0, new HashMap<>(userInfo));
    }

    @Override
    public void setUserInfo(HashMap<String, String> info) {
        userInfo.clear();
        userInfo.putAll(info);
    }

    @Override
    public void updateUserInfo(ResultCallback callback) {
        log("updateUserInfo");
        callback.onResult(getUserInfo());
    }

    @Override
    public void updateUserInfoMode(ResultCallback callback, int mode) {
        log("updateUserInfoMode " + mode);
        callback.onResult(getUserInfo());
    }

    @Override
    public void launchMiniProgram(String appId, String originId) {
        log("launchMiniProgram " + appId + " " + originId);
    }

    @Override
    public void openApplication() {
        log("openApplication");
    }

    // Answers each permission with the app's own grant state (0 granted, -1 denied).
    @Override
    public void request(int requestCode, String[] permissions, String title, String deniedMessage, ResultCallback callback) {
        log("request " + requestCode + " " + Arrays.toString(permissions));
        HashMap<String, String> result = new HashMap<>();
        for (String permission : permissions) {
            result.put(permission, String.valueOf(context.checkSelfPermission(permission)));
        }
        callback.onResult(new Payload(0, result));
    }

    @Override
    public void openWxCustomer(String appId, String path, ResultCallback callback) {
        log("openWxCustomer " + appId + " " + path);
        callback.onResult(new Payload(0, new HashMap<>()));
    }

    @Override
    public void onCreate(Activity activity) {
        log("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause");
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        log("onSaveInstanceState");
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent");
    }
}
