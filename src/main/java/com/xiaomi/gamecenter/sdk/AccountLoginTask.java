/*
 * Runs one login attempt on its own thread and blocks that thread until the login screen reports
 * back. It hands a DataAction to the login screen through ActionTransferUtils, then waits on a
 * private lock that AccountLoginCallback is given. Once woken, it reads the returned account, a
 * login count and the action's resultCode. Codes -15, -16 and -17 with no account restart login
 * through MiCommplatform. Every other outcome records tracking numbers, sets the shared static
 * MiCommplatform.IS_LOGGED_IN flag and reports to the listener.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.UserLevelAndVipInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.ui.ActionTransferUtils;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.MiClassKey;
import com.xiaomi.gamecenter.sdk.ui.VerifyStateCache;
import com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.MiFloatManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatInfoManager;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class AccountLoginTask implements Runnable {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final Activity activity;
    public final boolean autoLogin;
    public final OnLoginProcessListener loginListener;

    public AccountLoginTask(boolean autoLogin, Activity activity, OnLoginProcessListener loginListener) {
        this.autoLogin = autoLogin;
        this.activity = activity;
        this.loginListener = loginListener;
    }

    @Override // java.lang.Runnable
    public void run() {
        // When the patch proxy reports the call as supported, it has taken over and the whole
        // login flow is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The flag is cleared first, so code reading it while the wait is pending does not see a
        // previous login.
        MiCommplatform.IS_LOGGED_IN = false;
        // A fresh empty array serves only as a monitor, so each run waits on its own lock.
        byte[] getAccountLock = new byte[0];
        ActionTransfor.DataAction action = new ActionTransfor.DataAction();
        action.extras.putBoolean(StringDecryptor.decrypt2(new byte[]{}, 201), this.autoLogin);
        action.extras.putString(XorCipher.decodeXor(new byte[]{}, 209), SDKAccountUtil.accountTag);
        Logger.e(StringDecryptor.decrypt2(new byte[]{}, 194), XorCipher.decodeXor(new byte[]{}, 231));
        // The login state stays true for exactly as long as this thread is waiting, and is cleared
        // again right after the wait.
        VerifyStateCache.setTrue(MiClassKey.LOGIN);
        // Block until the login callback signals completion
        synchronized (getAccountLock) {
            // The transfer starts while the lock is held, so a callback that notifies on this lock
            // cannot do so before wait() has begun and released it. The callback gets the action,
            // whose extras and resultCode are read below.
            ActionTransferUtils.transfer(this.activity, MiClassKey.LOGIN, action, new AccountLoginCallback(this, action, getAccountLock), true);
            try {
                // If the wait throws, for example on interrupt, the exception is swallowed and the
                // flow goes on with whatever the action holds.
                getAccountLock.wait();
            } catch (Exception e) {
            }
        }
        VerifyStateCache.setFalse(MiClassKey.LOGIN);
        MiAccountInfo miAccount = (MiAccountInfo) action.extras.getParcelable(StringDecryptor.decrypt2(new byte[]{}, 77));
        int loginCount = action.extras.getInt(StringDecryptor.decrypt2(new byte[]{}, 0));
        OneTrackNumBean oneTrackNum = null;
        if (miAccount == null) {
            // The three restart codes differ only in the last argument passed to miLogin, with -17
            // passing null. These branches return without calling this task's listener.
            if (action.resultCode == -15) {
                MiCommplatform.getInstance().setTouch(false);
                MiCommplatform.getInstance().miLogin(MiCommplatform.sLoginActivity, MiCommplatform.sOnLoginProcessListener, StringDecryptor.decrypt2(new byte[]{}, 130));
                return;
            } else if (action.resultCode == -16) {
                MiCommplatform.getInstance().setTouch(false);
                MiCommplatform.getInstance().miLogin(MiCommplatform.sLoginActivity, MiCommplatform.sOnLoginProcessListener, StringDecryptor.decrypt2(new byte[]{}, 253));
                return;
            } else if (action.resultCode == -17) {
                MiCommplatform.getInstance().setTouch(false);
                MiCommplatform.getInstance().miLogin(MiCommplatform.sLoginActivity, MiCommplatform.sOnLoginProcessListener, null);
                return;
            } else {
                // With no account and any other code, only tracking number 2047 is recorded.
                oneTrackNum = new OneTrackNumBean.Builder().num(2047).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum);
            }
        } else {
            // Full success needs both a non-null account and resultCode 0.
            if (action.resultCode == 0) {
                try {
                    Logger.e(StringDecryptor.decrypt2(new byte[]{}, 107), XorCipher.decodeXor(new byte[]{}, 212) + this.activity.getPackageName() + StringDecryptor.decrypt2(new byte[]{}, 184) + action.resultCode);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // The login count becomes the step text, e.g. a count of 3 gives step "3". Numbers
                // 2045 and 2100 follow.
                OneTrackNumBean oneTrackNum2 = new OneTrackNumBean.Builder().num(20).step(String.valueOf(loginCount)).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum2);
                oneTrackNum = new OneTrackNumBean.Builder().num(2045).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum);
                OneTrackNumBean oneTrackNum3 = new OneTrackNumBean.Builder().num(2100).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum3);
                // The account is stored and the cached level and VIP info is reset to null.
                MiCommplatform.getInstance().getMiAppInfo().setAccount(miAccount);
                FloatInfoManager.getInstance().setUserLevelAndVipInfo((UserLevelAndVipInfo) null);
                MiCommplatform.IS_LOGGED_IN = true;
                MiFloatManager.getInstance().onLoginSuccess();
            } else if (action.resultCode == -12) {
                oneTrackNum = new OneTrackNumBean.Builder().num(10).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum);
            } else {
                oneTrackNum = new OneTrackNumBean.Builder().num(2046).build();
                DataCollectFactory.getInstance().trackNum(oneTrackNum);
            }
        }
        MiCommplatform.getInstance().setTouch(false);
        // The flag follows only whether an account came back, not the code. An account returned
        // with -12 therefore still sets it true.
        if (miAccount == null) {
            MiCommplatform.IS_LOGGED_IN = false;
            Logger.e(StringDecryptor.decrypt2(new byte[]{}, 209), StringDecryptor.decrypt2(new byte[]{}, 207));
        } else {
            MiCommplatform.IS_LOGGED_IN = true;
            Logger.e(XorCipher.decodeXor(new byte[]{}, 42), StringDecryptor.decrypt2(new byte[]{}, 110));
        }
        // The listener gets the raw result code and the account, which is null on failure.
        this.loginListener.finishLoginProcess(action.resultCode, miAccount);
    }
}
