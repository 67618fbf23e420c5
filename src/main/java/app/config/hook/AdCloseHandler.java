package app.config.hook;

import ad.manager.AdManager2;

public final class AdCloseHandler {
    // After a full-screen ad has run to its end the banner layer comes back.
    public static void handle() {
        AdManager2.obtain().resetBanners();
    }
}
