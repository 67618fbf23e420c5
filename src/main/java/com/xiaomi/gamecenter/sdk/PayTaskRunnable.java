/*
 * Runs one payment request against the connected service. On most ROMs it first starts a component
 * of the target package and waits half a second. If the buy info is valid and the connection
 * status is 0, it calls miUniPay and reports the returned code to the listener. Any other state,
 * or an exception, reports -18003. Once the payment attempt starts, the finally block turns touch
 * off whatever the outcome.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class PayTaskRunnable implements Runnable {

  public static ChangeQuickRedirect changeQuickRedirect;

  public final Activity activity;

  public final MiBuyInfo buyInfo;

  public final OnPayProcessListener listener;

  public PayTaskRunnable(Activity activity, MiBuyInfo buyInfo,
                  OnPayProcessListener listener) {
    this.activity = activity;
    this.buyInfo = buyInfo;
    this.listener = listener;
  }

  @Override
  public void run() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 317, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    OSUtils.ROM rom = OSUtils.getRom();
    // Two ROM names skip this step. On any other ROM, the target package's component is started
    // first.
    if (!StringDecryptor.decrypt2(new byte[]{}, 187).equalsIgnoreCase(rom.name()) && !XorCipher.decodeXor(new byte[]{}, 56).equalsIgnoreCase(rom.name())) {
      Intent intent2 = new Intent();
      ComponentName componentName = new ComponentName(AppInfoHelper.targetPackageName, XorCipher.decodeXor(new byte[]{}, 1));
      try {
        intent2.setComponent(componentName);
        intent2.setAction(StringDecryptor.decrypt2(new byte[]{}, 4));
        activity.startActivity(intent2);
        // Sleeps 500 ms after the launch, blocking the thread that runs this task. A failure to
        // launch is only printed, and the payment still goes ahead.
        Thread.sleep(500L);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    MiCommplatform plat = MiCommplatform.getInstance();

    int code = 0;
    try {
      if (buyInfo.isValid()) {
        int auth = SDKConnection.getConnectStatus();
        // Only status 0 leads to miUniPay. Any other status ends with -18003 without calling the
        // service.
        if (auth == 0) {
          IGameCenterSDK connectionProxy = SDKConnection.getService();
          code = connectionProxy.miUniPay(buyInfo, plat.getVersion(), null);
          plat.setTouch(false);
          // -18008 shows a toast from the platform and is reported to the listener as -18003, not
          // as itself.
          if (code == -18008) {
            plat.sendToastMsg();
            SDKPaymentUtil.releaseSdk();
            listener.finishPayProcess(-18003);
          } else if (plat.checkUserChanged(activity, code)) {
            // the user changed; nothing more to report
          } else {
            // Code 0 is success: two tracking events are recorded and the activity is marked
            // signed in, without releasing the SDK. Any other code releases it. Either way the raw
            // code goes to the listener; for example, -18006 is reported unchanged and logged as
            // well.
            if (code == 0) {
              DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(153).eventType(StringDecryptor.decrypt2(new byte[]{}, 133)).build());
              DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3091).eventType(XorCipher.decodeXor(new byte[]{}, 229)).build());
              SDKAccountUtil.markSignedIn(activity);
            } else {
              SDKPaymentUtil.releaseSdk();
            }
            listener.finishPayProcess(code);
            plat.sendLogToSDKSerivce(XorCipher.decodeXor(new byte[]{}, 27) + code);
          }
        } else {
          plat.setTouch(false);
          SDKPaymentUtil.releaseSdk();
          listener.finishPayProcess(-18003);
        }
      } else {
        plat.setTouch(false);
        SDKPaymentUtil.releaseSdk();
        listener.finishPayProcess(-18003);
      }
    } catch (Exception e) {
      plat.sendLogToSDKSerivce(XorCipher.decodeXor(new byte[]{}, 69) + e.toString());
      e.printStackTrace();
      // The recovery steps have their own try, so a failure in them is only printed and does not
      // escape run().
      try {
        plat.setTouch(false);
        SDKPaymentUtil.releaseSdk();
        listener.finishPayProcess(-18003);
      } catch (Exception e1) {
        e1.printStackTrace();
      }
    } finally {
      // Runs on every path after the try starts, so touch ends up off even where a branch has
      // already turned it off.
      plat.setTouch(false);
    }
  }

}
