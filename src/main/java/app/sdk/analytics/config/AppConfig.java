package app.sdk.analytics.config;

import com.device.info.DeviceInfoHelper;

import app.config.report.AnalyticsConfig;

// The ids an analytics upload is sent under: the device's id and the app's analytics key, taken at init.
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private String deviceId = "";
    private String appKey = "";

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig getConfig() {
        return instance;
    }

    public void saveConfig() {
        deviceId = DeviceInfoHelper.getPrimaryDeviceId();
        appKey = AnalyticsConfig.getInstance().getValueOrDefault();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appKey;
    }
}
