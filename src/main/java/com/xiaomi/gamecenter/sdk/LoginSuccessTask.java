/*
 * Opens the real-name verification screen for an account that has just signed in, putting its user
 * id (as a number) and its session id into the intent.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Intent;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;

/** After a sign-in through the service app: the real-name check of the account, on the platform's screen. */
public class LoginSuccessTask implements Runnable {
    public final LoginRunnable login;
    public final MiAccountInfo account;

    public LoginSuccessTask(LoginRunnable login, MiAccountInfo account) {
        this.login = login;
        this.account = account;
    }

    @Override
    public void run() {
        // Long.parseLong throws NumberFormatException on a null or non-numeric uid; the catch logs
        // that, like any failure to start the screen, and then no screen opens.
        try {
            Intent intent = new Intent(login.activity, MiVerifyActivity.class)
                    .putExtra("uid", Long.parseLong(account.getUid()))
                    .putExtra("session", account.getSessionId());
            login.activity.startActivity(intent);
        } catch (Exception e) {
            Logger.e(MiCommplatform.TAG, Logger.getStackTraceString(e));
        }
    }
}
