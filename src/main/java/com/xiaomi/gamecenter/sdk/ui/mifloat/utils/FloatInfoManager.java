package com.xiaomi.gamecenter.sdk.ui.mifloat.utils;

import com.xiaomi.gamecenter.sdk.account.MilinkAccountProps;
import com.xiaomi.gamecenter.sdk.entry.LoginResult;
import com.xiaomi.gamecenter.sdk.entry.UserLevelAndVipInfo;

/** What the float's menu knows of the user and of its own settings: the sign-in, the account, the float config. */
public class FloatInfoManager {
    private static final FloatInfoManager INSTANCE = new FloatInfoManager();
    private volatile LoginResult loginResult;
    private volatile UserLevelAndVipInfo userLevelAndVipInfo;
    private volatile MilinkAccountProps milinkAccountProps;
    private volatile String config;

    public static FloatInfoManager getInstance() {
        return INSTANCE;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public void setUserLevelAndVipInfo(UserLevelAndVipInfo info) {
        this.userLevelAndVipInfo = info;
    }

    public void setMilinkAccountProps(MilinkAccountProps props) {
        this.milinkAccountProps = props;
    }

    /** The float's settings from the platform's init answer, as its JSON text. */
    public void saveConfig(String config) {
        this.config = config;
    }
}
