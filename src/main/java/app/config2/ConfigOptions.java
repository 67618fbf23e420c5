/*
 * Holds a set of numeric and string settings that can be built from a string-to-string map and
 * turned back into one. The map constructor first applies defaults through the no-argument
 * constructor. It then compares each key against strings produced by StringDecryptor or XorCipher
 * and routes recognised keys to setters, parsing numeric values, while unrecognised keys go to
 * extraEntries. toMap writes every fixed field under its own key and then copies extraEntries over
 * the result. applyFrom refreshes pages and cursor from a PageState, and setStatus can rewrite
 * source as a side effect.
 */
package app.config2;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.okv.r.PageState;

import java.util.HashMap;
import java.util.Map;

public class ConfigOptions {

    public int layoutMode;
    public int pages;
    public int cursor;
    public int pageLimit;
    public int flags;
    public String extras;
    public String host;
    public int status;
    public String quality;
    public String source;
    public String label;
    public int timeout;
    public float volume;
    public float speed;
    public String region;
    public String agent;
    /**
     * Keys the map constructor did not recognise, plus anything added through putExtraEntry; toMap
     * copies these out after the fixed fields.
     */
    public HashMap<String, String> extraEntries;

    /**
     * status is assigned directly rather than through setStatus, so the -1..-3 side effect never
     * runs here and source stays "" after construction.
     */
    public ConfigOptions() {
        this.layoutMode = 1;
        this.pages = 0;
        this.cursor = -1;
        this.pageLimit = -1;
        this.flags = 0;
        this.extras = "";
        this.host = "";
        this.status = -4;
        this.quality = "";
        this.source = "";
        this.label = "";
        this.timeout = 0;
        this.volume = 0.0f;
        this.speed = 1.0f;
        this.region = "";
        this.agent = "";
        this.extraEntries = new HashMap<>();
    }

    public ConfigOptions(HashMap<String, String> entries) {
        // Runs the defaults first, so fields whose keys are absent from the map keep their default
        // values and extraEntries exists before putExtraEntry is called.
        this();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with a null key or a null value are skipped silently and go neither to a
            // setter nor to extraEntries.
            if (key != null && value != null) {
                // Known keys go to their setters, anything else is kept as an extra entry
                if (key.equals(XorCipher.decodeXor(new byte[]{}, 215))) {
                    setAgent(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 193))) {
                    setQuality(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 84))) {
                    // The input map's iteration order is unspecified. If it holds both this key
                    // and the status key with a status of -1, -2 or -3, whichever entry is handled
                    // last decides the final source.
                    setSource(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 227))) {
                    // Integer.parseInt and Float.parseFloat throw NumberFormatException on text
                    // that is not a number, and it propagates out of the constructor. For example,
                    // a value of "abc" under this key aborts construction.
                    setStatus(Integer.parseInt(value));
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 17))) {
                    setExtras(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 26))) {
                    setHost(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 97))) {
                    setPages(Integer.parseInt(value));
                } else if (key.equals(XorCipher.decodeXor(new byte[]{}, 1))) {
                    setTimeout(Integer.parseInt(value));
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 111))) {
                    setVolume(Float.parseFloat(value));
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 224))) {
                    setRegion(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 16))) {
                    setPageLimit(Integer.parseInt(value));
                } else if (key.equals(XorCipher.decodeXor(new byte[]{}, 96))) {
                    setSpeed(Float.parseFloat(value));
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 43))) {
                    setLabel(value);
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 254))) {
                    setFlags(Integer.parseInt(value));
                } else if (key.equals(StringDecryptor.decrypt2(new byte[]{}, 104))) {
                    setLayoutMode(Integer.parseInt(value));
                } else {
                    // None of the branches above sets cursor, so it keeps its default of -1 here
                    // even though toMap writes a cursor entry.
                    putExtraEntry(key, value);
                }
            }
        }
    }

    public static HashMap<String, String> toMap(ConfigOptions entries) {
        // Anonymous HashMap subclass whose instance initializer reads every getter once, at the
        // moment the map is created.
        HashMap<String, String> configMap = new HashMap<String, String>() {
            {
                put(StringDecryptor.decrypt2(new byte[]{}, 164), String.valueOf(entries.getLayoutMode()));
                put(XorCipher.decodeXor(new byte[]{}, 19), String.valueOf(entries.getPages()));
                put(StringDecryptor.decrypt2(new byte[]{}, 172), String.valueOf(entries.getCursor()));
                put(StringDecryptor.decrypt2(new byte[]{}, 45), String.valueOf(entries.getPageLimit()));
                put(XorCipher.decodeXor(new byte[]{}, 177), String.valueOf(entries.getFlags()));
                // String.valueOf turns a null field into the text "null". Host, quality, label,
                // region and agent are put as they are, so a null from setHost, setRegion or
                // setAgent becomes a null map value.
                put(StringDecryptor.decrypt2(new byte[]{}, 114), String.valueOf(entries.getExtras()));
                put(StringDecryptor.decrypt2(new byte[]{}, 91), entries.getHost());
                put(StringDecryptor.decrypt2(new byte[]{}, 25), String.valueOf(entries.getStatus()));
                put(XorCipher.decodeXor(new byte[]{}, 77), entries.getQuality());
                put(XorCipher.decodeXor(new byte[]{}, 156), String.valueOf(entries.getSource()));
                put(StringDecryptor.decrypt2(new byte[]{}, 132), entries.getLabel());
                put(XorCipher.decodeXor(new byte[]{}, 147), String.valueOf(entries.getTimeout()));
                put(StringDecryptor.decrypt2(new byte[]{}, 136), String.valueOf(entries.getVolume()));
                put(XorCipher.decodeXor(new byte[]{}, 20), String.valueOf(entries.getSpeed()));
                put(XorCipher.decodeXor(new byte[]{}, 139), entries.getRegion());
                put(StringDecryptor.decrypt2(new byte[]{}, 219), entries.getAgent());
            }
        };
        // Extras are copied after the fixed keys, so an extra whose key equals a fixed key
        // replaces that value. Null keys, empty keys and null values are skipped.
        for (Map.Entry<String, String> entry : entries.getExtraEntries().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && !key.equals("") && value != null) {
                configMap.put(key, value);
            }
        }
        return configMap;
    }

    public float getSpeed() {
        return this.speed;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public String getLabel() {
        return this.label;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getPages() {
        return this.pages;
    }

    public void setLabel(String label) {
        // A null label becomes "". setQuality and setSource apply the same rule.
        this.label = (label != null) ? label : "";

    }

    /**
     * Returns the live map, not a copy, so a caller's changes show up in later toMap output.
     */
    public HashMap<String, String> getExtraEntries() {
        return this.extraEntries;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    /**
     * Unlike setLabel, this stores null as given. setHost, setRegion and setExtras do the same.
     */
    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void putExtraEntry(String key, String value) {
        this.extraEntries.put(key, value);
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getRegion() {
        return this.region;
    }

    public int getStatus() {
        return this.status;
    }

    public String getAgent() {
        return this.agent;
    }

    public void setQuality(String quality) {
        this.quality = quality != null ? quality : "";
    }

    public int getFlags() {
        return this.flags;
    }

    public String getQuality() {
        return this.quality;
    }

    public String getSource() {
        return this.source;
    }

    public String getHost() {
        return this.host;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getPageLimit() {
        return this.pageLimit;
    }

    public float getVolume() {
        return this.volume;
    }

    public String getExtras() {
        return this.extras;
    }

    /**
     * Apart from direct writes to the public field, this is the only place cursor changes after
     * construction, because the class has no cursor setter.
     */
    public void applyFrom(PageState util) {
        this.pages = util.getPages();
        this.cursor = util.getCursor();
    }

    public int getLayoutMode() {
        return this.layoutMode;
    }

    public int getCursor() {
        return this.cursor;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        // The field is stored first, and source is changed only for the three listed values. For
        // example, setStatus(-2) makes getSource return the decrypt2 result for 29, while
        // setStatus(0) leaves source as it was. A later setSource call replaces whatever this
        // method chose.
        this.status = status;
        // Statuses -1..-3 also set a matching source; other values leave it unchanged
        if (status == -1) {
            this.source = StringDecryptor.decrypt2(new byte[]{}, 97);
        } else if (status == -2) {
            this.source = StringDecryptor.decrypt2(new byte[]{}, 29);
        } else if (status == -3) {
            this.source = StringDecryptor.decrypt2(new byte[]{}, 72);
        }
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSource(String source) {
        this.source = (source != null) ? source : "";
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
