package com.xiaomi.gamecenter.sdk.anti.core.reporter;

/** Stand-in for the anti-addiction SDK's play-time heartbeat; {@code h} says whether it reports. */
public class HeartBeatTimeReporter {
    public static boolean h = true;
}
