package app.core.platform.base.service;

import app.core.platform.base.service.listener.UsageListener;

// Where the game's host hands in the services that the layer uses: the pay-limit usage total.
public class AdServiceRegistry {
    public static UsageListener usageListener;
}
