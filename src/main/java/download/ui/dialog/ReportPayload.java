/*
 * Builds a report record from a string-keyed map by looking up eight entries under keys produced
 * by XorCipher.decodeXor and StringDecryptor.decrypt2, falling back to a per-field default when a
 * key is absent. The three numeric fields are parsed from strings, so the constructor can throw.
 * The two boolean flags are not read from the map and stay false until their setters are called.
 */
package download.ui.dialog;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.util.HashMap;

/**
 * Fields are public, so callers can read or overwrite them directly as well as through the
 * getters.
 */
public class ReportPayload {
    public String appName;
    public String channel;
    public String deviceId;
    public String eventName;
    public int level;
    public int priority;
    public int sequence;
    public String timestamp;

    public boolean enabled;
    public boolean flagged;

    public void setElapsed(long time) {

    }

    /**
     * A null map leaves every string field null and every int field 0 rather than using the
     * defaults.
     */
    public ReportPayload(HashMap<String, String> param) {
        if (param != null) {
            this.appName = getOrDefault(param,
                    XorCipher.decodeXor(new byte[]{}, 122), "");
            this.deviceId = getOrDefault(param,
                    StringDecryptor.decrypt2(new byte[]{}, 161), "");
            this.channel = getOrDefault(param,
                    XorCipher.decodeXor(new byte[]{}, 253), "");
            this.timestamp = getOrDefault(param,
                    StringDecryptor.decrypt2(new byte[]{}, 212), "");
            this.eventName = getOrDefault(param,
                    XorCipher.decodeXor(new byte[]{}, 43), "");
            // Integer.parseInt throws NumberFormatException if the map holds a non-numeric value
            // for this key, so one bad entry makes construction fail; the later fields are then
            // never assigned.
            this.priority = Integer.parseInt(getOrDefault(param,
                    XorCipher.decodeXor(new byte[]{}, 32), StringDecryptor.decrypt2(new byte[]{}, 123)));
            this.level = Integer.parseInt(getOrDefault(param,
                    StringDecryptor.decrypt2(new byte[]{}, 28),
                    XorCipher.decodeXor(new byte[]{}, 113)));
            this.sequence = Integer.parseInt(getOrDefault(param,
                    StringDecryptor.decrypt2(new byte[]{}, 140),
                    XorCipher.decodeXor(new byte[]{}, 161)));
        }
    }

    public int getSequence() {
        return this.sequence;
    }

    /**
     * Checks containsKey first, so a key present with a null value returns null rather than
     * defVal; for the numeric fields that null then makes parseInt throw.
     */
    public final String getOrDefault(HashMap<String, String> param, String key, String defVal) {
        if (param.containsKey(key)) {
            return param.get(key);
        }
        return defVal;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public int getLevel() {
        return this.level;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public String getAppName() {
        return this.appName;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getEventName() {
        return this.eventName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDeviceId() {
        return this.deviceId;
    }
}
