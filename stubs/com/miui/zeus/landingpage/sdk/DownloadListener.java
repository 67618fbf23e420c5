// Stand-in for the landing-page SDK's download listener: the status callbacks that DownloadReceiver sends.
package com.miui.zeus.landingpage.sdk;

public interface DownloadListener {
    void onCancelDownload(String key);

    void onInstallFailed(String key, int errorCode);

    void onDownloadFailed(String key, int errorCode);

    void onDownloadStarted(String key);

    void onDownloadFinished(String key);

    void onInstallStart(String key);

    void onInstallSuccess(String key);

    void onDownloadPaused(String key);

    void onDownloadProgressUpdated(String key, int progress);
}
