package com.xiaomi.gamecenter.sdk.service;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.IGameCenterSDK;
import com.xiaomi.gamecenter.sdk.SDKConnection;
import com.xiaomi.gamecenter.sdk.entry.ErrorInfo;
import com.xiaomi.gamecenter.sdk.entry.LoginResult;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the platform's service app that the SDK binds: it accepts the game's connection, signs in an account
 * built from the game it was given (the uid follows from the game's package and app id), and takes no money: every
 * payment answers unpaid.
 */
public class GameCenterService extends IGameCenterSDK.Stub {
    public static final int UNPAID = -18003;

    private MiAppInfo appInfo;
    private String packageName;
    public boolean antiDisabled;
    public boolean heartBeatDisabled;

    @Override
    public int ConnServiceNew(MiAppInfo appInfo, Bundle params) {
        this.appInfo = appInfo;
        this.packageName = params.getString("packageName");
        return 0;
    }

    @Override
    public void registCallback(SDKConnection.Callback callback, Bundle params) {
    }

    @Override
    public ErrorInfo getLastConnectError(String appId) {
        return null;
    }

    @Override
    public LoginResult miLogin(String sdkVersion, Bundle lastLogin, Bundle params) {
        String game = packageName + "/" + (appInfo == null ? null : appInfo.getAppId());
        String uid = String.valueOf(game.hashCode() & 0x7fffffff);
        return new LoginResult(0, new MiAccountInfo(uid, packageName, UUID.randomUUID().toString()));
    }

    @Override
    public int miUniPay(MiBuyInfo buyInfo, String sdkVersion, Bundle params) {
        return UNPAID;
    }

    @Override
    public void disableAnti(String packageName, boolean disable) {
        antiDisabled = disable;
    }

    @Override
    public void disableHeartBeatReport(String packageName, boolean disable) {
        heartBeatDisabled = disable;
    }
}
