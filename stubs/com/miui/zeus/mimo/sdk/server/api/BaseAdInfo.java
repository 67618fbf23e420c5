// Stand-in for the ad SDK's ad model, as the ad server's answer fills it: the members that the download, install
// popup and analytics code reads. The ad-format code adds its own.
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;

public class BaseAdInfo {
    // The info of the ads it served, which the daily report adds to.
    public static HashMap<String, String> adInfoMap = new HashMap<>();
    public long id;
    public String upId;
    public String packageName;
    public String brand;
    public String iconUrl;
    public String actionUrl;
    public String deeplink;
    public String validationInfo;
    public String firstAssetUrl;
    public String downloadStartActivityClassName;
    public boolean popupActivate;
    public long downloadStartTime;
    public Parameters parameters;

    // The install-activation popup's settings, as strings from the server.
    public static class Parameters {
        public String popStyle;
        public String popExposedTime;
        public String popExposedIntervalTime;
        public String installCacheTime;
        public String popScene;
    }

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBrand() {
        return brand;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public String getFirstAssetUrl() {
        return firstAssetUrl;
    }

    public String getDownloadStartActivityClassName() {
        return downloadStartActivityClassName;
    }

    public boolean isPopupActivate() {
        return popupActivate;
    }

    public long getDownloadStartTime() {
        return downloadStartTime;
    }

    public void setDownloadStartTime(long downloadStartTime) {
        this.downloadStartTime = downloadStartTime;
    }

    public Parameters getParameters() {
        return parameters;
    }
}
