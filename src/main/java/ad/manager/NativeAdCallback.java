package ad.manager;

/**
 * 原生广告回调
 */
public interface NativeAdCallback extends PageHost {
}
