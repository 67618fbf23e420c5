/*
 * Runs one login attempt against the game-center service reached through SDKConnection and reports
 * the outcome to an OnLoginProcessListener. It first clears MiCommplatform.IS_LOGGED_IN. Unless
 * the ROM name matches one of two configured names, it starts an activity in the target package
 * before logging in. It then calls miLogin under MiCommplatform.serviceLock with a Bundle built
 * from the login type and extra text. The returned LoginResult decides the tracking numbers, the
 * float window state, the stored account and the code passed to finishLoginProcess. If anything
 * throws, it either fails with -102 or, when the service is absent, waits for the activity to
 * regain focus and hands the login back to SDKAccountUtil.login.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.account.MilinkAccountProps;
import com.xiaomi.gamecenter.sdk.anti.AntiFraudManager;
import com.xiaomi.gamecenter.sdk.entry.LoginResult;
import com.xiaomi.gamecenter.sdk.entry.LoginType;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.UserLevelAndVipInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.MiFloatManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatInfoManager;
import com.xiaomi.gamecenter.sdk.utils.HyUtils;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;
import com.xiaomi.gamecenter.sdk.utils.ReportData;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class LoginRunnable implements Runnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used to start the pre-login activity, to check whether the SDK service exists and to wait
     * for window focus in the retry path.
     */
    public final Activity activity;
    /**
     * Receives the final code and account through finishLoginProcess; failure paths pass -102 with
     * a null account.
     */
    public final OnLoginProcessListener listener;
    public final LoginType loginType;
    /**
     * Optional extra text that is copied into the login Bundle only when non-empty; it is also
     * passed unchanged to a retried login.
     */
    public final String extra;

    public LoginRunnable(Activity act, OnLoginProcessListener lis, LoginType loginType,
            String additionalExtra) {
        this.activity = act;
        this.listener = lis;
        this.loginType = loginType;
        this.extra = additionalExtra;
    }

    @Override
    public void run() {
        // When PatchProxy reports the call as supported, the method returns here without doing any
        // of its own work.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 267, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Logger.d(Logger.DEF_TAG, StringDecryptor.decrypt2(new byte[] { 110, 79, 105, 74, 43, 52, 43, 118, 119, 54, 122, 76, 111, 115, 122, 115, 106, 118, 102, 88, 112, 77, 71, 122, 120, 97, 122, 80, 113, 103, 61, 61, 10 }, 239));
            // Cleared up front so that any failed or throwing attempt leaves the flag false; it is
            // set back to true only on the path that stores a logged-in account.
            MiCommplatform.IS_LOGGED_IN = false;
            OSUtils.ROM currentROM = OSUtils.getRom();
            // The name comparison ignores case, so ROM enum names match in any letter case.
            if (!XorCipher.decodeXor(new byte[] {}, 190).equalsIgnoreCase(currentROM.name())
                    && !XorCipher.decodeXor(new byte[] {}, 52).equalsIgnoreCase(currentROM.name())) {
                Intent intent = new Intent();
                ComponentName component = new ComponentName(AppInfoHelper.targetPackageName,
                        StringDecryptor.decrypt2(new byte[] {}, 3));
                // Errors from starting the activity are only printed, and the login goes on. The
                // 500 ms sleep gives the started activity time before the service call.
                try {
                    intent.setComponent(component);
                    intent.setAction(StringDecryptor.decrypt2(new byte[] {}, 177));
                    activity.startActivity(intent);
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            MiCommplatform controller = MiCommplatform.getInstance();
            // Any connect status other than 0 ends the attempt before the service is called:
            // tracking number 4010, code -102 to the listener, and the float window is marked
            // failed.
            if (SDKConnection.getConnectStatus() != 0) {
                MiCommplatform.getInstance().setTouch(false);
                OneTrackNumBean oneTrackNumBean = new OneTrackNumBean.Builder()
                        .num(4010)
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                listener.finishLoginProcess(-102, null);
                MiFloatManager.getInstance().onLoginFailed();
                return;
            }
            OneTrackNumBean oneTrackNumBean = new OneTrackNumBean.Builder()
                    .num(2011)
                    .build();
            DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
            Bundle bundle = new Bundle();
            bundle.putString(XorCipher.decodeXor(new byte[] {}, 100), loginType.toString());
            // TextUtils.isEmpty is true for both null and "", so in either case the extra key is
            // left out of the Bundle.
            if (!TextUtils.isEmpty(extra)) {
                bundle.putString(StringDecryptor.decrypt2(new byte[] {}, 163), extra);
            }
            bundle.putString(XorCipher.decodeXor(new byte[] {}, 164),
                    StringDecryptor.decrypt2(new byte[] {}, 68));
            LoginResult callbackMsg;
            MiAccountInfo accountInfo = null;
            // The service call runs under serviceLock, so it cannot overlap other callers that use
            // the same lock. The account is stored on MiAppInfo only when the result is non-null
            // and its code is not -116. Any exception from the call goes to the catch block below.
            synchronized (MiCommplatform.serviceLock) {
                Logger.e(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[] {}, 191));
                callbackMsg = SDKConnection.getService().miLogin(controller.getVersion(), null, bundle);
                Logger.e(MiCommplatform.TAG, StringDecryptor.decrypt2(new byte[] {}, 226));
                if (callbackMsg != null && callbackMsg.getErrcode() != -116) {
                    accountInfo = callbackMsg.getAccount();
                    if (accountInfo != null) {
                        controller.getMiAppInfo().setAccount(accountInfo);
                    }
                }
            }
            Logger.d(XorCipher.decodeXor(new byte[] {}, 252) + callbackMsg);
            FloatInfoManager.getInstance().setLoginResult(callbackMsg);
            OneTrackNumBean oneTrackNumBean1 = new OneTrackNumBean.Builder()
                    .num(2012)
                    .build();
            DataCollectFactory.getInstance().trackNum(oneTrackNumBean1);
            // Touch is reset here for the normal paths and again in the finally block for every
            // exit.
            controller.setTouch(false);
            // A null result means no answer from the service: tracking number 4012, then -102.
            if (callbackMsg == null) {
                oneTrackNumBean = new OneTrackNumBean.Builder()
                        .num(4012)
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                listener.finishLoginProcess(-102, null);
                MiFloatManager.getInstance().onLoginFailed();
                return;
            }
            // Code -18008 shows a toast and is reported to the listener as -102, not as -18008.
            if (callbackMsg.getErrcode() == -18008) {
                controller.sendToastMsg();
                oneTrackNumBean = new OneTrackNumBean.Builder()
                        .num(4011)
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                listener.finishLoginProcess(-102, null);
                MiFloatManager.getInstance().onLoginFailed();
                return;
            }
            // Only code 0 records the success tracking numbers 20 and 2100, using the account uid
            // as the step, and pushes the service fuid to anti-fraud, data collection and
            // ReportData.
            if (callbackMsg.getErrcode() == 0) {
                OneTrackNumBean oneTrackNumBean3 = new OneTrackNumBean.Builder()
                        .num(20)
                        .step(callbackMsg.getAccount().getUid())
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean3);
                OneTrackNumBean oneTrackNumBean2 = new OneTrackNumBean.Builder()
                        .num(2100)
                        .step(callbackMsg.getAccount().getUid())
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean2);
                String registerDeviceInfo = controller.getFuidFromService();
                AntiFraudManager.getInstance().onLogin();
                DataCollectFactory.getInstance().updateFuid(registerDeviceInfo);
                // Falls back to 0 when the fuid is missing or not numeric
                if (!TextUtils.isEmpty(registerDeviceInfo)) {
                    try {
                        // parseLong also rejects numbers outside the long range, so those fuids
                        // fall back to 0 as well.
                        long userId = Long.parseLong(registerDeviceInfo);
                        ReportData.setFuid(userId);
                    } catch (Exception e) {
                        ReportData.setFuid(0L);
                    }
                } else {
                    ReportData.setFuid(0L);
                }
            } else {
                // Other non-zero codes only record 4012 and mark the float window failed. They
                // still reach the listener below with their own code, not -102.
                oneTrackNumBean = new OneTrackNumBean.Builder()
                        .num(4012)
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                MiFloatManager.getInstance().onLoginFailed();
            }
            if (callbackMsg.getErrcode() != -116) {
                // accountInfo was set inside the lock whenever the result carried an account, so
                // these steps depend on an account being present, not on the code being 0.
                if (accountInfo != null) {
                    FloatInfoManager.getInstance().setUserLevelAndVipInfo((UserLevelAndVipInfo) null);
                    MilinkAccountProps milinkAccountProps = controller.getMilinkAccountProps();
                    if (milinkAccountProps != null) {
                        FloatInfoManager.getInstance().setMilinkAccountProps(milinkAccountProps);
                    }

                    // LoginSuccessTask runs later on the HyUtils executor, so its work may finish
                    // after the listener has been called.
                    HyUtils.getExecutor().submit(new LoginSuccessTask(this, accountInfo));

                    SDKConnection.getInstance().onLoginSuccess();

                    SDKAccountUtil.onLoginSuccess();

                    MiCommplatform.IS_LOGGED_IN = true;

                    MiFloatManager floatManager = MiFloatManager.getInstance();
                    floatManager.onLoginSuccess();
                }
                Logger.e(XorCipher.decodeXor(new byte[] {}, 67), StringDecryptor.decrypt2(new byte[] {}, 145) + callbackMsg.getErrcode() + StringDecryptor.decrypt2(new byte[] {}, 242) + (callbackMsg.getAccount() == null));
                listener.finishLoginProcess(callbackMsg.getErrcode(), callbackMsg.getAccount());
            } else {
                Logger.e(StringDecryptor.decrypt2(new byte[] {}, 173),
                        XorCipher.decodeXor(new byte[] {}, 242) + callbackMsg.getErrcode()
                                + StringDecryptor.decrypt2(new byte[] {}, 180)
                                + (controller.getMiAccountInfo() == null));
                listener.finishLoginProcess(callbackMsg.getErrcode(),
                        controller.getMiAccountInfo());
            }
        } catch (Exception e) {
            Logger.e(Logger.getStackTraceString(e));
            MiCommplatform.getInstance().setTouch(false);
            // With the service present, an exception counts as a plain failure: tracking number
            // 4013 with the stack trace, then -102.
            if (MiCommplatform.isSdkServiceExist(activity)) {
                OneTrackNumBean oneTrackNumBean = new OneTrackNumBean.Builder()
                        .num(4013)
                        .exStack(Logger.getStackTraceString(e))
                        .build();
                DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                listener.finishLoginProcess(-102, null);
                MiFloatManager.getInstance().onLoginFailed();
                return;
            }
            try {
                // Wait until the activity is focused again before checking the service once more
                while (!activity.hasWindowFocus()) {
                    try {
                        // An interrupt is only printed, and the loop keeps polling every 500 ms
                        // until focus returns.
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // Once focus returns, a service that now exists gets a fresh login with the same
                // arguments (tracking number 2010). If it is still missing, the attempt ends with
                // 4014 and -102.
                if (MiCommplatform.isSdkServiceExist(activity)) {
                    OneTrackNumBean oneTrackNumBean = new OneTrackNumBean.Builder()
                            .num(2010)
                            .build();
                    DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                    SDKAccountUtil.login(activity, listener, loginType, extra);
                } else {
                    OneTrackNumBean oneTrackNumBean = new OneTrackNumBean.Builder()
                            .num(4014)
                            .build();
                    DataCollectFactory.getInstance().trackNum(oneTrackNumBean);
                    listener.finishLoginProcess(-102, null);
                    MiFloatManager.getInstance().onLoginFailed();
                }
            } catch (Exception ex) {
                listener.finishLoginProcess(-102, null);
                MiFloatManager.getInstance().onLoginFailed();
                ex.printStackTrace();
            }
        } finally {
            MiCommplatform.getInstance().setTouch(false);
        }
    }
}
