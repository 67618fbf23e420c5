package app.ad.base;

import ad.manager.AdItem;

/**
 * @description: 广告状态回调
 */
public abstract class AdStateListener extends StubAdapter {
    public abstract void onShow(AdItem item);
    public abstract void onLoad(AdItem item);
    public abstract void onClick(AdItem item);
    public abstract void onReward(AdItem item);
    public abstract void onSkip(AdItem item);
    public abstract void onClose(AdItem item);
}
