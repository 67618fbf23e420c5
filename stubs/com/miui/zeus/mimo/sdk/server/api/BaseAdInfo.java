// Stand-in for the ad SDK's ad model, as the ad server's answer fills it: the members that the download, install
// popup and analytics code reads. The ad-format code adds its own: the ad's texts, images, video, template, monitor
// URLs and display rules, read from the answer's JSON with Gson, and what the loaders set (local paths, refresh).
package com.miui.zeus.mimo.sdk.server.api;

import java.util.HashMap;

import android.app.Activity;
import android.text.SpannableString;

import org.json.JSONArray;

import java.util.List;
import java.util.Map;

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
    public String title;
    public String summary;
    public String buttonName;
    public String bannerText;
    public String adMark;
    public String adPassBack;
    public String templateType;
    public String h5Template;
    public String videoUrl;
    public String appName;
    public String appDeveloper;
    public String appVersion;
    public String appPrivacy;
    public String appPermission;
    public int adStyle;
    public int targetType;
    public int skipMode;
    public boolean useAppElements;
    public boolean useMsaDiskLruCache;
    public boolean rewardAutoSkip;
    public long refreshInterval;
    public int circulationMaxTime;
    public List<String> imageList;
    public List<String> appScreenshotUrls;
    public List<Object> dspWeight;
    public List<String> viewMonitorUrls;
    public List<String> clickMonitorUrls;
    public List<String> playMonitorUrls;
    public List<String> stopMonitorUrls;
    public List<String> finishMonitorUrls;
    public String imgLocalPath;
    public String iconLocalPath;
    public String videoLocalPath;
    public Map<String, String> appScreenshotsLocalPath;
    /**
     * transient keeps the activity out of Java serialization, and Gson skips transient fields by
     * default.
     */
    public transient Activity launchActivity;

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

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getAdMark() {
        return adMark;
    }

    public CharSequence getAdMarkSpannable() {
        return adMark == null ? null : new SpannableString(adMark);
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getH5Template() {
        return h5Template;
    }

    public String getAssetImageUrl() {
        return firstAssetUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoAd() {
        // An empty url counts as no video.
        return videoUrl != null && !videoUrl.isEmpty();
    }

    // The name that templates show: the app's name, else the brand.
    public String getTemplateAppName() {
        return appName != null ? appName : brand;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getTargetType() {
        return targetType;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public boolean isUseMsaDiskLruCache() {
        return useMsaDiskLruCache;
    }

    public boolean rewardAutoSkip() {
        return rewardAutoSkip;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public JSONArray getDspWeight() {
        // Builds a new JSONArray from the list on each call, so changes to the returned array
        // don't reach dspWeight.
        return dspWeight == null ? null : new JSONArray(dspWeight);
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getCirculationMaxTime() {
        return circulationMaxTime;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String iconLocalPath) {
        this.iconLocalPath = iconLocalPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public void setAppScreenshotsLocalPath(Map<String, String> paths) {
        appScreenshotsLocalPath = paths;
    }

    public void setLaunchActivity(Activity activity) {
        launchActivity = activity;
    }

    // Whether a video's skip button shows: once it has played skipSeconds, or when the caller says it may.
    public boolean isShowSkipButton(long position, long duration, int skipSeconds, boolean passed) {
        // Position and duration are in milliseconds, since skipSeconds is multiplied by 1000. With
        // skipSeconds 5 the button shows from position 5000, or earlier once position reaches a
        // positive duration; a duration of 0 or less never counts as reached.
        return passed || position >= skipSeconds * 1000L || (duration > 0 && position >= duration);
    }

    // The same, the skip time being the shorter of skipSeconds and maxSeconds.
    public boolean isShowSkipButton(long position, long duration, int skipSeconds, int maxSeconds, boolean passed) {
        // With skipSeconds 5 and maxSeconds 3 it shows from 3000 ms.
        return isShowSkipButton(position, duration, Math.min(skipSeconds, maxSeconds), passed);
    }

    // The ad's skip mode (0: skipping ends the ad, else it plays the end page), or the given one without an ad.
    public static int getSkipMode(BaseAdInfo adInfo, int defaultMode) {
        return adInfo == null ? defaultMode : adInfo.skipMode;
    }
}
