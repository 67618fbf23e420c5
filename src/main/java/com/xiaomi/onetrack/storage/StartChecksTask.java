package com.xiaomi.onetrack.storage;

/** Marks that the network receiver of a {@link RetryHandler} has started its checks. */
public class StartChecksTask implements Runnable {
    public final RetryHandler retryHandler;

    public StartChecksTask(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void run() {
        RetryHandler.getReceiverRegistered(retryHandler).set(true);
    }
}
