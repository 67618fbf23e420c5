package com.xiaomi.onetrack.api;

/** An event as a caller describes it, for {@code EventParams.buildPayload}. */
public interface EventRequest {
    String getEventName();

    String getAccountId();

    String getAccountName();

    long getTimestamp();

    String getAppId();

    String getChannel();
}
