package app.sdk.core.base.service;

import app.sdk.core.base.service.api.AdDisplayer;
import app.sdk.core.base.service.api.AdService;
import app.core.platform.base.service.listener.UsageListener;
import app.sdk.core.base.service.api.ContextService;
import app.sdk.core.base.service.stats.StatsReporter;
import app.stats.AnalyticsTracker;

// The services that the host platform hands to the ad layer; each stays null until the host sets it.
public final class AdServiceRegistry {
    public static AdService current;
    public static AdService adService;
    public static AdDisplayer adDisplayer;
    public static ContextService appContext;
    public static AnalyticsTracker adType;
    public static StatsReporter reporter;
    public static UsageListener usageListener;
}
