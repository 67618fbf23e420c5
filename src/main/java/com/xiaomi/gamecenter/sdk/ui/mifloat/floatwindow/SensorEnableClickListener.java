/*
 * Click handler for a dialog's accept button. It dismisses the dialog, fetches a SensorManager
 * from the system services and stores it on the manager, and registers the manager's listener on
 * the first accelerometer when one exists. It then logs the outcome, saves true under a boolean
 * preference and notifies the optional callback.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.List;

public class SensorEnableClickListener implements View.OnClickListener {

    public static ChangeQuickRedirect changeQuickRedirect;
    public final MiFloatManager manager;
    public final Dialog dialog;
    public final MiFloatManager.DismissCallback callback;

    public SensorEnableClickListener(MiFloatManager manager, Dialog dialog, MiFloatManager.DismissCallback callback) {
        this.manager = manager;
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1252, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        this.dialog.dismiss();
        // The stored sensor manager is replaced on every click; if getSystemService returns null,
        // registration and logging are skipped but the preference is still saved.
        MiFloatManager.setSensorManager(this.manager, (SensorManager) MiFloatManager.getContext(this.manager).getSystemService(XorCipher.decodeXor(new byte[]{}, 176)));
        String logMessage;
        if (MiFloatManager.getSensorManager(this.manager) != null) {
            // Type 1 is Sensor.TYPE_ACCELEROMETER; a null list, an empty list and a registration
            // attempt each lead to a different log message.
            List<Sensor> sensorList = MiFloatManager.getSensorManager(this.manager).getSensorList(1);
             if (sensorList == null) {
                logMessage = StringDecryptor.decrypt2(new byte[]{}, 65);
            } else if (sensorList.size() != 0) {
                 // Only the first sensor in the list is used, at rate 2, which is
                 // SensorManager.SENSOR_DELAY_UI; registerListener returns false on failure, and
                 // that result is appended to the log.
                 boolean result = MiFloatManager.getSensorManager(this.manager).registerListener(MiFloatManager.getSensorListener(this.manager), sensorList.get(0), 2);
                 logMessage = XorCipher.decodeXor(new byte[]{}, 251) + result;
            } else {
                logMessage = StringDecryptor.decrypt2(new byte[]{}, 27);
            }
            Logger.e(logMessage);
        }
        // Saved whether or not a sensor was found or registered.
        SharedPreferences.Editor prefs = MiFloatManager.getContext(this.manager).getSharedPreferences(XorCipher.decodeXor(new byte[]{}, 170), 0).edit();
        prefs.putBoolean(XorCipher.decodeXor(new byte[]{}, 118), true);
        prefs.apply();
        if (this.callback != null) {
            this.callback.onDismissed();
        }
    }
}
