/*
 * Entry activity that gathers launch parameters and starts the splash flow. Parameters come from
 * the intent's extras and, for a matching scheme and host prefix, from the URI query string; a
 * non-empty result is stored in `LaunchParams`. If the intent brought an existing task to the
 * front, it is forwarded through `SdkBootstrap` and the activity finishes. Otherwise
 * `SplashLauncher` gets a resume call and then a create call with copies of the intent's data and
 * extras. A result for permission request 1 records a denial time, reports an event and launches
 * the target activity, and back and home presses are consumed.
 */
package com.quanerel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.sdk.bridge.LaunchParams;
import app.sdk.bridge.SplashLauncher;
import app.sdk.analytics.config.AppConfig;
import sdk.lifecycle.SdkBootstrap;
import sdk.lifecycle.StatsReporter;
import app.util.Logs;
import app.util.MmkvStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeepLinkActivity extends Activity {
    private final String TAG = XorCipher.decodeXor(new byte[]{}, 215);

    private final String TASK_DATA = StringDecryptor.decrypt2(new byte[]{}, 245);

    private Uri intentData;
    private Bundle intentBundle;

    /**
     * Returns null only for a null intent; otherwise a map that may be empty.
     */
    private HashMap<String, String> parserIntentForScheme(Intent intent) {
        if (intent == null)
            return null;

        HashMap<String, String> params = new HashMap<>();

        String action = intent.getAction();
        Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 126), XorCipher.decodeXor(new byte[]{}, 114) + intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 7), StringDecryptor.decrypt2(new byte[]{}, 88) + key + StringDecryptor.decrypt2(new byte[]{}, 148) + bundle.get(key));
                // `getString` gives null for non-`String` extras, so such keys are stored with a
                // null value.
                params.put(key, bundle.getString(key));
            }
        }

        Uri data = intent.getData();
        Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 6), XorCipher.decodeXor(new byte[]{}, 238) + data);
        // Query parameters are read only when the intent has a non-empty action and a data URI.
        // The scheme must match exactly and the host must start with a fixed prefix.
        if (!TextUtils.isEmpty(action) && data != null) {
            String domain = data.getHost();
            String schme = data.getScheme();
            Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 8), XorCipher.decodeXor(new byte[]{}, 229) + domain + XorCipher.decodeXor(new byte[]{}, 39) + schme);
            if (TextUtils.equals(StringDecryptor.decrypt2(new byte[]{}, 154), schme) && domain != null && domain.startsWith(XorCipher.decodeXor(new byte[]{}, 165))) {
                Set params2 = data.getQueryParameterNames();
                Iterator iterator = params2.iterator();
                while (iterator.hasNext()) {
                    String pkey = (String) iterator.next();
                    String value = data.getQueryParameter(pkey);
                    // Query parameters are added after extras, so a query key overwrites an extra
                    // with the same name.
                    params.put(pkey, value);
                    Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 238), StringDecryptor.decrypt2(new byte[]{}, 203) + pkey + StringDecryptor.decrypt2(new byte[]{}, 215) + value);
                }
            }
        }

        return params;
    }

    /**
     * Builds a list of the base activities of up to 10 running tasks, separated by a fixed
     * separator, and saves it to `MmkvStore` only when it is non-empty. For example, two tasks A
     * and B give "A", the separator, then "B".
     */
    public void getActivityList() {
        ActivityManager am = this.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        if (null == list) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            String log = StringDecryptor.decrypt2(new byte[]{}, 177) + list.get(i).baseActivity.toShortString() + XorCipher.decodeXor(new byte[]{}, 150) + list.get(i).id;
            //Print the log
            Log.d(XorCipher.decodeXor(new byte[]{}, 188), log);
            String packageName = list.get(i).baseActivity.toShortString();  //包含包名与类名
            if (!TextUtils.isEmpty(packageName)) {
                // The separator is skipped only after the entry at the last index.
                if (i == list.size() - 1) {
                    sb.append(packageName);
                } else {
                    sb.append(packageName + XorCipher.decodeXor(new byte[]{}, 170));
                }
            }

        }

        if (sb.length() > 0) {
            MmkvStore.putString(StringDecryptor.decrypt2(new byte[]{}, 227), sb.toString());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化配置
        AppConfig.getInstance();
        Intent intent = this.getIntent();

        HashMap<String, String> params = parserIntentForScheme(intent);
        // An empty map is not stored.
        if (params != null && params.size() > 0) {
            LaunchParams.getInstance().setDeeplinkParams(params);
        }

        // This flag marks an intent that brought an existing task forward. The intent is
        // dispatched with a null first argument, and the splash flow below is skipped.
        if(intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            SdkBootstrap.dispatchNewIntent(null, intent);
            this.finish();
            return;
        }

        // Order here: the resume-launch step runs first, then the stats level is set, then the
        // create-launch step.
        SplashLauncher.getInstance().onResumeLaunch(this);
        StatsReporter.setLevel(2);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The extras are copied into a new `Bundle`. `intentData` is set only when the
                // data string is non-null, so a launch without a URI passes null.
                intentBundle = new Bundle(bundle);
            }
            if (getIntent().getDataString() != null) {
                intentData = getIntent().getData();
            }
        }
        SplashLauncher.getInstance().onCreateLaunch(this, intentData, intentBundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home presses; every other key uses the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 150), StringDecryptor.decrypt2(new byte[]{}, 225) + requestCode);

        // Only request code 1 is acted on; any other code is just logged.
        switch (requestCode) {
            case 1:
                for (int i = 0; i < permissions.length; i++) {
                    // Each denied permission writes the current epoch time in milliseconds under
                    // the same key, so the last write wins.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        MmkvStore.putLong(StringDecryptor.decrypt2(new byte[]{}, 181), System.currentTimeMillis());
                    }
                    Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 171), XorCipher.decodeXor(new byte[]{}, 23) + permissions[i] + StringDecryptor.decrypt2(new byte[]{}, 184) + grantResults[i]);
                }
                if (Build.VERSION.SDK_INT >= 19) {
                    StatsReporter.reportEvent(XorCipher.decodeXor(new byte[]{}, 9));
                }
                // The target activity starts whatever the grant results were.
                SplashLauncher.getInstance().launchTargetActivity(this);

                break;
            default:
                break;
        }
    }


}
