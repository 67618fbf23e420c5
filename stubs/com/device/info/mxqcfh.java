package com.device.info;

import ad.support.AppContext;

// Stand-in for the engine's switch of the ad layer (native, not part of this project): 1 while ads are enabled.
public final class mxqcfh {
    public static int rvWKYrMkLP() {
        return AppContext.isEnabled() ? 1 : 0;
    }
}
