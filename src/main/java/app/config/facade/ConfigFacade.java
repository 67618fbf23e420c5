/*
 * Gives process-wide access to one ConfigFacade obtained through Singleton.getInstance. Its
 * methods forward lookups to a ConfigManager built from the SdkManager context at construction,
 * and return an empty string whenever that manager is null.
 */
package app.config.facade;

import app.singleton.Singleton;
import app.util.ConfigManager;
import sdk.lifecycle.SdkManager;

public class ConfigFacade extends Singleton {
    public static ConfigFacade shared() {
        return (ConfigFacade) getInstance(ConfigFacade.class);
    }

    /**
     * Assigned once in the constructor; every method checks it for null before forwarding.
     */
    public ConfigManager delegate = null;

    public ConfigFacade() {
        delegate = ConfigManager.getInstance(SdkManager.getSdkManager().getContext());
    }

    /**
     * testFilename is passed unchanged to resolveValue.
     */
    public String decryptValue(String value, boolean testFilename) {
        if(delegate == null) {
            return "";
        }
        return delegate.resolveValue(value, testFilename);
    }

    public String decryptKey(String key) {
        if(delegate == null) {
            return "";
        }
        return delegate.resolve(key);
    }

    public String lookupValue(String section, String key) {
        if(delegate == null) {
            return "";
        }
        return delegate.lookupInSection(section, key);
    }
}
