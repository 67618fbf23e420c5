/*
 * Receives the outcome of a payment for one order and turns it into the result code that
 * SDKPaymentUtil.postResult hands to the caller's listener. Both paths clear a VerifyStateCache
 * entry and log the outcome. A failure shows the reason as a toast, maps the code and releases the
 * SDK. A success records tracking events 153 and 3090 and marks the activity signed in, then posts
 * 0.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.pay.PayResultCallback;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.statistics.DataCollectFactory;
import com.xiaomi.gamecenter.sdk.statistics.OneTrackNumBean;
import com.xiaomi.gamecenter.sdk.ui.VerifyStateCache;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackgeInfoHelper;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class PayResultCallback2 implements PayResultCallback {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Used only on success, to look up the account type for the tracking event.
   */
  public final String orderId;

  public final Activity activity;

  public final OnPayProcessListener listener;

  public PayResultCallback2(String orderId, Activity activity,
                     OnPayProcessListener listener) {
    this.orderId = orderId;
    this.activity = activity;
    this.listener = listener;
  }


  @Override
  public void onPayFailed(int code, String reason) {
    if (PatchProxy.proxy(new Object[]{new Integer(code), reason}, this, changeQuickRedirect, false, 315, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
      return;
    }
    VerifyStateCache.setFalse(StringDecryptor.decrypt2(new byte[]{}, 223));
    Logger.d(Logger.DEF_TAG,
        StringDecryptor.decrypt2(new byte[]{}, 100)
            +
            code + StringDecryptor.decrypt2(new byte[]{}, 235) +
            reason);
    Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
    // Failure codes map to two results: 713 and 606 become -18005, and every other code becomes
    // -18003. For example, code 606 posts -18005 and code 500 posts -18003.
    int errorCode = -18003;
    if (code == 713 || code == 606) {
      errorCode = -18005;
    }
    // The SDK is released before the result is posted. The success path does not call releaseSdk.
    SDKPaymentUtil.releaseSdk();
    SDKPaymentUtil.postResult(errorCode, listener);
  }

  @Override
  public void onPaySuccess(String msg) {
    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 314, new Class[]{String.class}, Void.TYPE).isSupported) {
      return;
    }
    VerifyStateCache.setFalse(StringDecryptor.decrypt2(new byte[]{}, 225));
    Logger.d(Logger.DEF_TAG, StringDecryptor.decrypt2(new byte[]{}, 217) + msg);
    // If this order has no account type, event 153 is still recorded, but with a different event
    // type and no step. Otherwise the step is the enum ordinal as text; for example, the third
    // constant gives "2".
    AccountType accountType = PackgeInfoHelper.getInstance().getAccountType(orderId);
    if (accountType != null) {
     String ref =String.valueOf(accountType.ordinal());
      DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(153).eventType(StringDecryptor.decrypt2(new byte[]{}, 68)).step(ref).build());

    } else {
      DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(153).eventType(StringDecryptor.decrypt2(new byte[]{}, 236)).build());
    }


    // The signed-in state is recorded before event 3090 and before the success result is posted to
    // the listener.
    SDKAccountUtil.markSignedIn(activity);

    DataCollectFactory.getInstance().trackNum(new OneTrackNumBean.Builder().num(3090).eventType(XorCipher.decodeXor(new byte[]{}, 84)).build());
    SDKPaymentUtil.postResult(0, listener);
  }

}
