package app.ad.base;

import ad.manager.AdItem;

/**
 * @description: 广告事件回调
 */
public abstract class AdEventAdapter extends StubAdapter {
    public abstract void onShow(AdItem item);        // 展示成功
    public abstract void onClick(AdItem item);       // 点击
    public abstract void onClose(AdItem item);       // 关闭
}
