package com.xiaomi.gamecenter.sdk.entry;

/** How a sign-in was asked for: by the game, or again by the SDK after a failed one. */
public enum LoginType {
    AUTO, RETRY
}
