package com.xiaomi.gamecenter.sdk.anti;

/** Stand-in for the anti-addiction SDK's switches: {@code c} says the game is under anti-addiction rules; it always is. */
public class MiAntiConstants {
    public static boolean c = true;
}
