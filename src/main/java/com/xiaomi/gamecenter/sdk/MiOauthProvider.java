package com.xiaomi.gamecenter.sdk;

/** The app's own sign-in provider handed to the SDK at init; this app hands none. */
public interface MiOauthProvider {
}
