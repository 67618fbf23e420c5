package app.account.auth.session;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.config.AdConfig;
import app.config.facade.ConfigFacade;

// The privacy agreement's settings from the bundled configuration: how the consent dialog behaves, the notice
// mode, and each company's policy pages. A setting the configuration doesn't hold keeps its default.
public final class UpdateConfig {
    private static final UpdateConfig instance = new UpdateConfig();

    public static UpdateConfig getInstance() {
        return instance;
    }

    public static UpdateConfig getConfig() {
        return instance;
    }

    // The consent dialog's flag; -1 when not configured.
    public int getVersionCode() {
        return readInt("agreement", "flag", -1);
    }

    public int getMode() {
        return readInt("notice", "mode", 0);
    }

    public String getNotice() {
        return ConfigFacade.shared().lookupValue("notice", "text");
    }

    public void openHostPage(Activity activity, int companyIndex) {
        openPage(activity, "privacy_policy", companyIndex);
    }

    public void openBasePage(Activity activity, int companyIndex) {
        openPage(activity, "user_agreement", companyIndex);
    }

    public void openServerPage(Activity activity, int companyIndex) {
        openPage(activity, "service_terms", companyIndex);
    }

    private void openPage(Activity activity, String page, int companyIndex) {
        String url = ConfigFacade.shared().lookupValue(page, String.valueOf(companyIndex));
        if (!TextUtils.isEmpty(url)) {
            AdConfig.getInstance().openUrl(activity, url);
        }
    }

    private int readInt(String section, String key, int defaultValue) {
        try {
            return Integer.parseInt(ConfigFacade.shared().lookupValue(section, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
