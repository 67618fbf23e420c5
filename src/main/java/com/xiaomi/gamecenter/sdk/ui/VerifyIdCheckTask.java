/*
 * Checks the user's real-name status with the server and, when the answer is decisive, starts the
 * anti-addiction SDK for this package. run sends a MessageRequestNewVerifyId built from the
 * activity's session, uid, token and openId plus the app id. It parses the JSON reply into a
 * MessageVerifyId and builds a UserInfo from the result before handing it to MiAntiSDK.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.anti.bean.UserInfo;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.protocol.MessageRequestNewVerifyId;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.utils.ReporterUtils;
import com.xiaomi.gamecenter.sdk.verifyid.MessageVerifyId;

import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证状态检测 启动task
 */
public class VerifyIdCheckTask implements Runnable {
	// 热修复补丁入口
	public static ChangeQuickRedirect changeQuickRedirect;
	public final MiVerifyActivity activity;

	public VerifyIdCheckTask(MiVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1046, new Class[0], void.class).isSupported) {
			return;
		}
		MessageRequestNewVerifyId verify = new MessageRequestNewVerifyId(activity, MiVerifyActivity.getSession(activity),
				MiCommplatform.getInstance().getMiAppInfo().getAppId(), MiVerifyActivity.getUid(activity),
				MiVerifyActivity.getUserToken(activity), MiVerifyActivity.getOpenId(activity));
		String json = verify.execute();
		MessageVerifyId mMessage = null;
		boolean isAdult = false;
		int verifyResult;
		String data = "";
		// When the reply is empty or cannot be parsed into a MessageVerifyId, mMessage stays null,
		// and the check below replaces the -1 or -2 set here with -3.
		if (TextUtils.isEmpty(json)) {
			verifyResult = -1;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				mMessage = new MessageVerifyId(jsonObject);
				verifyResult = mMessage.getCode();
				isAdult = mMessage.isAdult();
				data = mMessage.getData();
				Logger.e(StringDecryptor.decrypt2(new byte[]{}, 67), String.valueOf(verifyResult));
			} catch (JSONException e) {
				e.printStackTrace();
				verifyResult = -2;
			}
		}


		if (null == mMessage) {
			verifyResult = -3;
		}
		UserInfo userInfo = new UserInfo(String.valueOf(MiVerifyActivity.getUid(activity)), String.valueOf(MiVerifyActivity.getOpenId(activity)), MiVerifyActivity.getUserToken(activity));
		userInfo.setData(data);
		// Only two outcomes start MiAntiSDK: an adult user, which is also reported as event 2027,
		// or code 407, which marks the user as not adult. Any other result returns without setting
		// user info; for example, isAdult false with code 200, or -3, stops here.
		if (isAdult) {
			ReporterUtils.getInstance().report(2027);
			userInfo.setAdult(true);
		} else if (verifyResult == 407) {
			userInfo.setAdult(false);
		} else {
			return;
		}
		MiAntiSDK.setUserInfo(userInfo);
		MiAntiSDK.start(activity.getPackageName());
	}
}
