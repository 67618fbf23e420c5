/*
 * Runnable that, when run, shows a fixed short toast on the given activity.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;

public class ToastRunnable implements Runnable {

  public static ChangeQuickRedirect changeQuickRedirect;

  public final Activity activity;

  public ToastRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // A patch that reports the call as supported replaces the toast entirely.
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 313, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    Toast.makeText(activity, StringDecryptor.decrypt2(new byte[]{}, 95), Toast.LENGTH_SHORT).show();

  }

}
