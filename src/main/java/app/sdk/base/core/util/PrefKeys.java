package app.sdk.base.core.util;

// Keys of the settings that the analytics server hands back after an upload.
public final class PrefKeys {
    public static final String autoRotate = "analytics_auto_rotate";
    public static final String remoteSetting = "analytics_remote_setting";
    public static final String remoteOption = "analytics_remote_option";
}
