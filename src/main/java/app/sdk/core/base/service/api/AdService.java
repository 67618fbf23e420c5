package app.sdk.core.base.service.api;

// The host's ad policy: which ad types it supports and whether a container may show an ad now.
public interface AdService {
    boolean isReady();

    boolean canShow(String container);

    void refresh();

    boolean isSupported(String adType);

    boolean evaluate(boolean supported, String adType, String signature);
}
