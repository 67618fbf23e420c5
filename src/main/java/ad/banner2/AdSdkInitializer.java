/*
 * Initializes the MiMo mediation ad SDK and reports completion through a single-method callback.
 * init builds the SDK config from the package name and a stored device flag, logs a value read
 * from a tracking action, then calls MiMoNewSdk.init. The listener records the outcome in
 * initSuccess and posts the callback through HandlerUtils. After a success, later init calls
 * return at once, and isInitialized exposes the stored outcome.
 */
package ad.banner2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.device.info.DeviceInfoHelper;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.internal.track.BaseAction;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import sdk.lifecycle.SdkManager;
import app.util.HandlerUtils;
import app.util.Logs;

public class AdSdkInitializer {
    public static AdSdkInitializer instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static AdSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AdSdkInitializer();
        }
        return instance;
    }

    /**
     * Prefix for every message this class logs.
     */
    public String logTag = StringDecryptor.decrypt2(new byte[] {}, 230);
    /**
     * Each init call resets this to 0, and the first listener result raises it to 1, so only one
     * outcome per call reaches the callback.
     */
    public int pendingCount = 0;
    public boolean initSuccess = false;

    public void init(String media, final InitCallback callback) {
        // After an earlier success the SDK is not started again, and the callback runs at once on
        // the calling thread.
        if (initSuccess) {
            if (callback != null) {
                callback.onSuccess();
            }
            Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 181), logTag + XorCipher.decodeXor(new byte[] {}, 107));
            return;
        }
        pendingCount = 0;
        // 指定包名时启用测试环境
        boolean isDebugApp = TextUtils.equals(SdkManager.getSdkManager().getApplication().getPackageName(), StringDecryptor.decrypt2(new byte[] {}, 27));
        String appName = getAppName();
        // Debug mode is on only when the stored flag is exactly 1.
        boolean debug = DeviceInfoHelper.getStoredFlag() == 1;
        MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                .setDebug(debug)
                .setStaging(isDebugApp)
                .build();
        // This block only logs a config name, and any exception is swallowed so it cannot stop the
        // SDK init below.
        try {
            BaseAction action = new BaseAction.Builder(SdkManager.getSdkManager().getApplication())
                    .action(StringDecryptor.decrypt2(new byte[] {}, 121))
                    .tagId("")
                    .triggerId("")
                    .build();
            String configName = action.mContent.optString(XorCipher.decodeXor(new byte[] {}, 69));
            Logs.logTrace(XorCipher.decodeXor(new byte[] {}, 197), logTag + StringDecryptor.decrypt2(new byte[] {}, 85) + configName);
        } catch (Exception e) {
        }
        // Both listener methods call the same onSuccess callback, so callers tell success from
        // failure with isInitialized().
        MiMoNewSdk.init(SdkManager.getSdkManager().getApplication(), media, appName, config, new IMediationConfigInitListener() {
            @Override
            public void onFailed(int errorCode) {
                String msg = logTag + StringDecryptor.decrypt2(new byte[] {}, 44) + errorCode;
                Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 135), msg);
                if (pendingCount == 0) {
                    pendingCount++;
                    // Because a failure leaves initSuccess false, the next init call starts the
                    // SDK again.
                    initSuccess = false;
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                String msg = logTag + StringDecryptor.decrypt2(new byte[] {}, 87);
                Logs.logTrace(XorCipher.decodeXor(new byte[] {}, 199), msg);
                if (pendingCount == 0) {
                    pendingCount++;
                    initSuccess = true;
                    HandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the application label from PackageManager, or returns an empty string if the package
     * info is not found.
     */
    public String getAppName() {
        try {
            Context application = SdkManager.getSdkManager().getApplication();
            PackageManager packageManager = application.getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(application.getPackageName(), 0))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isInitialized() {
        return initSuccess;
    }

    public interface InitCallback {
        void onSuccess();
    }
}
