// Stand-in for the ad SDK's ad event kinds that the project tracks; value() is the event's name as reported.
package com.miui.zeus.mimo.sdk.utils.analytics;

import java.util.Locale;

public enum AdEvent {
    VIEW, CLICK, CLOSE, SKIP, VIDEO_START, VIDEO_PAUSE, VIDEO_FINISH;

    public String value() {
        return name().toLowerCase(Locale.US);
    }
}
