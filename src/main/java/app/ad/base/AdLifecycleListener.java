package app.ad.base;

import ad.manager.AdItem;
import ad.manager.PageHost;

/**
 * @description: 广告生命周期回调
 */
public abstract class AdLifecycleListener extends StubAdapter {
    public abstract void onShow(AdItem item);
    public abstract void onClick(AdItem item);
    public abstract void onFail(AdItem item, PageHost host);
}
