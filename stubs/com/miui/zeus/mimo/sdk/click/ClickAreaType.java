// Stand-in for the ad SDK's click areas of an ad view; a view's area is kept as its tag (getTag()) and read back
// by typeOf.
package com.miui.zeus.mimo.sdk.click;

public enum ClickAreaType {
    TYPE_PICTURE, TYPE_VIDEO, TYPE_BUTTON, TYPE_ICON, TYPE_BRAND, TYPE_SUMMARY, TYPE_ADMARK, TYPE_COUNTDOWN,
    TYPE_FORWARD, TYPE_OTHER;

    public String getTag() {
        return name();
    }

    // The area named by a tag; an unknown tag is TYPE_OTHER.
    public static ClickAreaType typeOf(String tag) {
        for (ClickAreaType type : values()) {
            if (type.getTag().equals(tag)) {
                return type;
            }
        }
        return TYPE_OTHER;
    }
}
