package app.ad.base;

import ad.manager.AdItem;
import ad.manager.PageHost;

/**@description: 广告会话处理*/
public abstract class AdSessionHandler extends StubAdapter {
    public abstract void request(String adId, String adSource, String adType, String header);
    public abstract void cancel();

    public abstract void handleResult(AdItem item, PageHost host);
    public abstract void handleError(AdItem item);

    public AdLoader loader;
}
