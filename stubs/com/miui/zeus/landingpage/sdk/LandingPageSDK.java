// Stand-in for the ad landing-page SDK: it only keeps the debug switch the project sets.
package com.miui.zeus.landingpage.sdk;

public class LandingPageSDK {
    private static boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }
}
