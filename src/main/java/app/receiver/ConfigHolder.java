/*
 * Holds the SDK configuration taken from the shared ConfigManager singleton; construction loads it
 * once and loadConfig replaces it with the current value.
 */
package app.receiver;

import android.content.Context;

import shared.config.store.ConfigManager;
import shared.config.store.SdkConfig;

public class ConfigHolder {
    public SdkConfig config;

    public ConfigHolder(Context context) {
        loadConfig();
    }

    public void loadConfig() {
        this.config = ConfigManager.getInstance().getConfig();
    }
}
