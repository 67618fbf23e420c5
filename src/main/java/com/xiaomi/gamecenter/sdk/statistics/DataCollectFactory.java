package com.xiaomi.gamecenter.sdk.statistics;

import com.xiaomi.gamecenter.sdk.log.Logger;

/** Collects the SDK's flow steps and page events, tagged with the user's fuid once known; they go to the SDK's log. */
public class DataCollectFactory {
    private static final DataCollectFactory INSTANCE = new DataCollectFactory();
    private volatile String fuid;

    public static DataCollectFactory getInstance() {
        return INSTANCE;
    }

    public void trackNum(OneTrackNumBean bean) {
        Logger.d(Logger.DEF_TAG, "track " + bean + " fuid=" + fuid);
    }

    public void trackClick(OneTrackEventBean bean) {
        Logger.d(Logger.DEF_TAG, "click " + bean + " fuid=" + fuid);
    }

    public void trackPV(OneTrackEventBean bean) {
        Logger.d(Logger.DEF_TAG, "pv " + bean + " fuid=" + fuid);
    }

    public void updateFuid(String fuid) {
        this.fuid = fuid;
    }
}
