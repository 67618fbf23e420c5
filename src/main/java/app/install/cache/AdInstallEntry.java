/*
 * Builds a flat record of an ad's install data from a BaseAdInfo and its Parameters, and turns the
 * string timing and scene settings into numbers. fromAdInfo fills every field through the setters.
 * The three millisecond getters each parse a seconds string and multiply it by TimeUtils.SECOND,
 * and fall back to a fixed default when the string is empty, unparsable or not positive.
 * getPopSceneCode limits the scene to 0 or 1. InstallCacheStore matches stored entries by saveTime
 * and orders them by recordTime.
 */
package app.install.cache;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.support.Logger;
import ad.support.TimeUtils;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class AdInstallEntry {

    public String packageName;
    public String iconUrl;
    public String deeplink;
    public String brand;
    public String activityClassName;
    public String validationInfo;
    public String upId;
    public String popStyle;
    public String popExposedTime;
    public String popExposedIntervalTime;
    public String installCacheTime;
    public String popScene;
    /**
     * The timestamp passed to fromAdInfo; InstallCacheStore sorts saved entries by it, oldest
     * first.
     */
    public long recordTime;
    /**
     * Holds the ad id set in fromAdInfo; InstallCacheStore.indexOfEntry uses it as the only
     * identity key when finding or replacing an entry.
     */
    public long saveTime;

    /**
     * Returns null when adInfo or its Parameters is null, so callers must check before storing the
     * result.
     */
    public static AdInstallEntry fromAdInfo(BaseAdInfo adInfo, long timestamp) {
        if (adInfo == null) return null;
        BaseAdInfo.Parameters parameters = adInfo.getParameters();
        if (parameters == null) return null;
        AdInstallEntry entry = new AdInstallEntry();
        // The ad id goes into saveTime, so two entries built from the same ad count as the same
        // entry in the store.
        entry.setSaveTime(adInfo.getId());
        entry.setPackageName(adInfo.getPackageName());
        entry.setRecordTime(timestamp);
        entry.setBrand(adInfo.getBrand());
        entry.setIconUrl(adInfo.getIconUrl());
        entry.setDeeplink(adInfo.getDeeplink());
        entry.setValidationInfo(adInfo.getValidationInfo());
        entry.setUpId(adInfo.getUpId());
        entry.setActivityClassName(adInfo.getDownloadStartActivityClassName());
        entry.setPopStyle(parameters.popStyle);
        entry.setPopExposedTime(parameters.popExposedTime);
        entry.setPopExposedIntervalTime(parameters.popExposedIntervalTime);
        entry.setInstallCacheTime(parameters.installCacheTime);
        entry.setPopScene(parameters.popScene);
        return entry;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Because result starts at -1, a parse failure falls through to the default just as a
     * non-positive value does. For example "3" gives 3 * SECOND, while "", "0", "-2" and "abc" all
     * give 5 seconds.
     */
    public long getPopExposedMillis() {
        if (!TextUtils.isEmpty(popExposedTime)) {
            long result = -1;
            try {
                long parsed = Long.parseLong(popExposedTime);
                result = parsed * TimeUtils.SECOND;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 91), message);
            }
            if (result > 0) {
                return result;
            }
        }
        return 5 * TimeUtils.SECOND;
    }

    /**
     * Same parse-or-default scheme as getPopExposedMillis, but the default is one day. For example
     * "7200" gives 7200 * SECOND, and "x" gives TimeUtils.DAY.
     */
    public long getInstallCacheMillis() {
        if (!TextUtils.isEmpty(installCacheTime)) {
            long result = -1;
            try {
                long parsed = Long.parseLong(installCacheTime);
                result = parsed * TimeUtils.SECOND;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 252), message);
            }
            if (result > 0) {
                return result;
            }
        }
        return TimeUtils.DAY;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getPopStyle() {
        return popStyle;
    }

    public void setPopExposedTime(String popExposedTime) {
        this.popExposedTime = popExposedTime;
    }

    public void setUpId(String upId) {
        this.upId = upId;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public String getBrand() {
        return brand;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPopExposedIntervalTime(String popExposedIntervalTime) {
        this.popExposedIntervalTime = popExposedIntervalTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public void setPopScene(String popScene) {
        this.popScene = popScene;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setPopStyle(String popStyle) {
        this.popStyle = popStyle;
    }

    public void setInstallCacheTime(String installCacheTime) {
        this.installCacheTime = installCacheTime;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Same parse-or-default scheme with a 15-second default. For example "20" gives 20 * SECOND,
     * and "0" gives 15 * SECOND.
     */
    public long getPopExposedIntervalMillis() {
        if (!TextUtils.isEmpty(popExposedIntervalTime)) {
            long result = -1;
            try {
                long parsed = Long.parseLong(popExposedIntervalTime);
                result = parsed * TimeUtils.SECOND;
            } catch (Exception e) {
                String message = e.getMessage();
                Logger.error(StringDecryptor.decrypt2(new byte[]{}, 140), message);
            }
            if (result > 0) {
                return result;
            }
        }
        return 15 * TimeUtils.SECOND;
    }

    public String getUpId() {
        return upId;
    }

    public String getValidationInfo() {
        return validationInfo;
    }

    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    // Only 0 and 1 are valid scene codes; anything else falls back to 0.
    public int getPopSceneCode() {
        // An empty or null scene returns 0 without logging.
        if (TextUtils.isEmpty(popScene)) return 0;
        int result = -1;
        try {
            result = Integer.parseInt(popScene);
        } catch (Exception e) {
            String message = e.getMessage();
            Logger.error(XorCipher.decodeXor(new byte[]{}, 127), message);
        }
        // A failed parse leaves result at -1, which also lands here. For example "1" gives 1, but
        // "2" and "abc" both give 0.
        if (result < 0 || result > 1) {
            return 0;
        }
        return result;
    }
}
