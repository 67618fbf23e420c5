package app.ad.base;

import ad.manager.AdItem;

/**
 * @description: 广告显示的操作
 */
public abstract class AdDisplayListener extends StubAdapter {
    public abstract void onShow(AdItem item);       // 显示
    public abstract void onLoad(AdItem item);       // 加载完成
    public abstract void onClick(AdItem item);      // 点击
    public abstract void onReward(AdItem item);     // 奖励
    public abstract void onClose(AdItem item);      // 关闭
}
