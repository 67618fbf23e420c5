package com.xiaomi.onetrack.storage;

/** Appends one record to the fallback log, off the caller's thread. */
public class FallbackLogWriteTask implements Runnable {
    public final String key;
    public final String content;

    public FallbackLogWriteTask(String key, String content) {
        this.key = key;
        this.content = content;
    }

    @Override
    public void run() {
        FallbackLogStore.writeLog(key, content);
    }
}
