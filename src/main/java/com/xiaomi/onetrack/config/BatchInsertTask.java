/*
 * Runnable that passes the record list it was built with to ConfigManager.runWriteEntries, so the
 * write runs on whichever thread executes the task.
 */
package com.xiaomi.onetrack.config;

import ad.support.AppContext;
import ad.support.Logger;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.ArrayList;

public class BatchInsertTask implements Runnable {

    public final ConfigManager storage;
    public final ArrayList records;

    public BatchInsertTask(ConfigManager manager, ArrayList arrayList) {
        this.storage = manager;
        this.records = arrayList;
    }

    @Override
    public void run() {
        // The record list is joined into a log message only when debugging is on, so normal runs
        // skip building that string.
        if (AppContext.debugEnabled) {
            Logger.debug(XorCipher.decodeXor(new byte[]{}, 99),
                    StringDecryptor.decrypt2(new byte[]{}, 120) + this.records);
        }
        ConfigManager.runWriteEntries(this.storage, this.records);
    }
}
