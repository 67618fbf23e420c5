/*
 * Keeps SDK UI helpers in step with the game's activity lifecycle. On resume it hands the activity
 * to the float window and message managers and records it as the foreground activity. It also
 * redirects to ForceInterceptActivity while a type-1 crash notice is set. On pause it dismisses
 * the timeout dialog and pauses the connection and the float window. On app exit it clears the
 * MiAntiSDK activity and releases the message, float window and float menu singletons.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.anti.MiAntiSDK;
import com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.ui.ForceInterceptActivity;
import com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow.MiFloatManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.SDKMessageManager;

import app.crypto.StringDecryptor;

import java.lang.ref.WeakReference;

public class PlatformWatcher implements ActivityWatcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiCommplatform platform;

    public PlatformWatcher(MiCommplatform platform) {
        this.platform = platform;
    }

    @Override // com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher
    public void onActivityResumed(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 197, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            MiFloatManager.getInstance().onResume(activity);
            MiMsgManager.getInstance().onResume(activity);
            // A WeakReference lets this static field point at the current activity without keeping
            // it alive after it is destroyed.
            MiCommplatform.foregroundActivity = new WeakReference<>(activity);
            // Redirect to the intercept page when a crash notice is active, unless already there
            if (!activity.getLocalClassName().equals(StringDecryptor.decrypt2(new byte[]{}, 46)) && MiCommplatform.crashNotice != null && MiCommplatform.crashNotice.getType() == 1) {
                // The current activity, the target class and the crash notice are passed so that
                // MiCommplatform can start the intercept page.
                MiCommplatform.access$200(activity, ForceInterceptActivity.class, MiCommplatform.crashNotice);
            }
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher
    public void onActivityPaused(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 198, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            // The timeout dialog is dismissed on every pause, so it does not outlive its
            // activity's time in the foreground.
            GameCenterDialogManager.getInstance().dismissTimeoutDialog();
            SDKConnection.getInstance().onPause();
            MiFloatManager.getInstance().onPause();
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher
    public void onAppExit() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 199, new Class[0], Void.TYPE).isSupported) {
            // The activity held by MiAntiSDK is cleared at exit; later calls that use
            // MiAntiSDK.getActivity() then receive whatever MiAntiSDK returns once it is unset.
            MiAntiSDK.setActivity((Activity) null);
            SDKMessageManager.getInstance().release();
            MiFloatManager.getInstance().release();
            FloatMenu.getInstance().release();
        }
    }

    /**
     * Notice and message strings are accepted but ignored by this watcher.
     */
    @Override // com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher
    public void onNotice(String str) {
    }

    @Override // com.xiaomi.gamecenter.sdk.jar.watcher.ActivityWatcher
    public void onMessage(String str) {
    }
}
