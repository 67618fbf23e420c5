/*
 * Handles one broadcast Intent on a worker thread: when its action matches either of two expected
 * values, it logs, asks ReportUploader to post an upload and then has UploadScheduler schedule the
 * next one.
 */
package com.xiaomi.onetrack.storage;

import android.content.Intent;

import com.xiaomi.onetrack.upload.UploadScheduler;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class ActionTask implements Runnable {
    public final Intent intent;
    public final ActionReceiver receiver;

    public ActionTask(ActionReceiver actionReceiver, Intent intent) {
        this.receiver = actionReceiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(StringDecryptor.decrypt2(new byte[]{}, 111))
                || action.equals(StringDecryptor.decrypt2(new byte[]{}, 157))) {
            Logger.info(XorCipher.decodeXor(new byte[]{}, 108),
                    StringDecryptor.decrypt2(new byte[]{}, 204));
            // Upload type is 0 when the action equals a further compared value, and 2 for every
            // other matching action.
            int uploadType = action.equals(XorCipher.decodeXor(new byte[]{}, 6)) ? 0 : 2;
            ReportUploader.getInstance().postUpload(uploadType, false);
            UploadScheduler.getInstance().scheduleUpload();
        }
    }
}
