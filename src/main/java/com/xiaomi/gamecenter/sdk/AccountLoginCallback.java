/*
 * Wakes every thread waiting on a shared lock once the sign-in screen's transfer finishes; the
 * answer passed in isn't read here, and the task and action are only held.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.ActionTransferUtils;

/** Wakes the waiting {@link AccountLoginTask} once the sign-in screen has answered into its action. */
public class AccountLoginCallback implements ActionTransferUtils.Callback {
    public final AccountLoginTask task;
    public final ActionTransfor.DataAction action;
    public final byte[] lock;

    public AccountLoginCallback(AccountLoginTask task, ActionTransfor.DataAction action, byte[] lock) {
        this.task = task;
        this.action = action;
        this.lock = lock;
    }

    @Override
    public void onFinish(ActionTransfor.DataAction answer) {
        // notifyAll needs the lock's monitor held, else it throws IllegalMonitorStateException;
        // all waiters wake, not just one.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
