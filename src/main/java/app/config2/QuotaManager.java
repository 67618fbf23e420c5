/*
 * Tracks a per-user usage count, clears it when the month changes, and decides whether a new
 * amount is blocked based on a cached level. `init` must run first, because it creates the
 * preferences object that every other method reads and writes. `recordUsage` resets the count on a
 * month change, adds the amount and stamps the time. `checkLimit` refreshes the count from an
 * optional listener, loads the level once it is known, and either allows the amount or shows a
 * centered dialog and returns true.
 */
package app.config2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.okwxoc.aedyai;

import app.sdk.core.base.service.AdServiceRegistry;
import app.core.platform.base.service.listener.UsageListener;
import ad.support.ThreadUtils;
import app.util.DeviceInfo;
import app.util.Logs;
import app.util.MmkvStore;
import app.ads.config.AdConfig;
import sdk.lifecycle.SdkManager;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.Calendar;

/**
 * 使用量管理，每月重置
 */
public class QuotaManager {

    /**
     * Stays null until `init` runs, so calling any other method before `init` fails.
     */
    public SharedPreferences prefs = null;
    /**
     * -1 means not loaded yet. If the stored level string is empty it stays -1, so `checkLimit`
     * reads storage again on each call.
     */
    public int vipLevel = -1;
    /**
     * Local count, which is replaced by the listener's total whenever a listener is registered.
     */
    public int usage = 0;

    /**
     * 初始化配额管理器
     */
    public void init(String userId) {
        // Each user id gets its own private preferences file.
        prefs = SdkManager.getSdkManager().getApplication()
                .getApplicationContext().getSharedPreferences(userId, Context.MODE_PRIVATE);
        // Values share the hidden "" key: one stored as another type reads as the default.
        try {
            usage = prefs.getInt(XorCipher.decodeXor(new byte[]{}, 129), 0);
        } catch (ClassCastException e) {
            usage = 0;
        }
        // Clears a count left over from an earlier month before anything else uses it.
        resetIfNewMonth();
    }

    public void resetIfNewMonth() {

        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        int currentMonth = calendar.get(Calendar.MONTH);

        try {
            // With no stored time this falls back to now, so the two months match and nothing is
            // reset.
            calendar.setTimeInMillis(prefs.getLong(XorCipher.decodeXor(new byte[]{}, 45), time));
        } catch (ClassCastException e) {
            // the calendar stays at the default, now
        }
        int storeMonth = calendar.get(Calendar.MONTH);

        // Only the month-of-year field is compared; for example, a stored March against a current
        // April clears the count.
        if (currentMonth != storeMonth) {
            prefs.edit().putInt(StringDecryptor.decrypt2(new byte[]{}, 21), 0).apply();
            usage = 0;
        }
    }

    public void addUsage(int delta) {
        // Writes the local count under one key, then adds the delta to the value read under
        // another. With usage 300, a stored value of 500 and a delta of 200, it writes 500 and
        // then 700.
        usage += delta;
        prefs.edit().putInt(StringDecryptor.decrypt2(new byte[]{}, 70), getUsage()).apply();
        prefs.edit().putInt(XorCipher.decodeXor(new byte[]{}, 34), getStoredUsage() + delta).apply();
    }

    public int getUsage() {
        return usage;
    }

    public int getStoredUsage() {
        try {
            // A missing key or a value of another type gives 0.
            return prefs.getInt(StringDecryptor.decrypt2(new byte[]{}, 115), 0);
        } catch (ClassCastException e) {
            return 0;
        }
    }

    /**
     * Returns true when the amount is blocked and the dialog is shown, and false when it is
     * allowed.
     */
    public boolean checkLimit(int delta) {
        String status = aedyai.NTubZj(XorCipher.decodeXor(new byte[]{}, 128));
        // A null or matching status allows the amount without any check, unless the ad config is
        // enabled.
        if ((status == null || status.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[]{}, 199))) && !AdConfig.getInstance().isEnabled()) {
            return false;
        }

        try {
            UsageListener listener = AdServiceRegistry.usageListener;
            if (listener != null) {
                // Failures here are ignored, and the local count is kept.
                usage = listener.getTotalUsage();
            }
        } catch (Throwable e) {
            // ignore
        }

        if (vipLevel == -1) {
            // Whether this stored string is empty decides which key and default the level is read
            // from; a non-numeric value makes `parseInt` throw.
            boolean storedValueEmpty = TextUtils.isEmpty(MmkvStore.getString(XorCipher.decodeXor(new byte[]{}, 172), ""));
            String vipKey = storedValueEmpty ? StringDecryptor.decrypt2(new byte[]{}, 112) : XorCipher.decodeXor(new byte[]{}, 42);
            String defVal = storedValueEmpty ? StringDecryptor.decrypt2(new byte[]{}, 152) : XorCipher.decodeXor(new byte[]{}, 221);
            vipLevel = TextUtils.isEmpty(MmkvStore.getString(vipKey, defVal)) ? -1 : Integer.parseInt(MmkvStore.getString(vipKey, defVal));
        }

        String dialogText;
        String logPrefix = XorCipher.decodeXor(new byte[]{}, 115);
        Logs.logInfo(StringDecryptor.decrypt2(new byte[]{}, 231), logPrefix + usage + StringDecryptor.decrypt2(new byte[]{}, 20) + vipLevel);


        // Levels below 8 are always blocked and levels of 18 or more always allowed. Levels 8 to
        // 15 allow up to 5000 per call and 20000 in total, and levels 16 to 17 allow 10000 and
        // 40000.
        if (vipLevel < 0) {
            dialogText = StringDecryptor.decrypt2(new byte[]{}, 29);
        } else if (vipLevel < 8) {
            dialogText = StringDecryptor.decrypt2(new byte[]{}, 240);
        } else if (vipLevel < 16) {
            if (delta <= 5000 && usage + delta <= 20000) {
                return false;
            }
            // For example, usage 18000 plus delta 3000 gives 21000, which is over 20000. The
            // remainder of 2000 is shown as 20.0, and a negative remainder is clamped to 0.
            int limit = 20000 - usage;
            dialogText = StringDecryptor.decrypt2(new byte[]{}, 212) + (limit < 0 ? 0 : limit) / 100.0f + XorCipher.decodeXor(new byte[]{}, 107);
        } else if (vipLevel < 18) {
            if (delta <= 10000 && usage + delta <= 40000) {
                return false;
            }
            int limit = 40000 - usage;
            dialogText = XorCipher.decodeXor(new byte[]{}, 42) + (limit < 0 ? 0 : limit) / 100.0f + XorCipher.decodeXor(new byte[]{}, 25);
        } else {
            return false;
        }

        showLimitDialog(dialogText);
        return true;
    }

    public void recordUsage(ConfigOptions config) {
        resetIfNewMonth();
        // Only a status of 0 is counted.
        if (config.getStatus() == 0) {
            addUsage(config.getFlags());
            // Stores the current time, which `resetIfNewMonth` compares against next time.
            prefs.edit().putLong(StringDecryptor.decrypt2(new byte[]{}, 21), System.currentTimeMillis()).apply();

            try {
                UsageListener listener = AdServiceRegistry.usageListener;
                if (listener != null) {
                    listener.reportUsage(config.getFlags());
                    // The listener's total takes the place of the count just added locally.
                    usage = AdServiceRegistry.usageListener.getTotalUsage();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    public final void showLimitDialog(final String message) {
        // Views are built on the main thread, so this method can be called from any thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(SdkManager.getSdkManager().getContext(), R.style.rxv);
                dialog.setCancelable(true);
                // The back key closes the dialog, but a tap outside it does not.
                dialog.setCanceledOnTouchOutside(false);

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams params = window.getAttributes();
                    if (params != null) {
                        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER;
                    }
                    window.setAttributes(params);
                }

                LayoutInflater inflater = LayoutInflater.from(SdkManager.getSdkManager().getContext());
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.w18, null);

                TextView content = layout.findViewById(R.id.tv_content);
                TextView ok = layout.findViewById(R.id.tv_OK);

                int screenWidth = DeviceInfo.getScreenSize(SdkManager.getSdkManager().getContext()).getWidth();
                // The content takes four fifths of the screen width; for example, 1080 becomes
                // 864.
                dialog.setContentView(layout, new LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button only closes the dialog.
                        dialog.cancel();
                    }
                });

                content.setText(message);
                dialog.show();
            }
        });
    }

}
