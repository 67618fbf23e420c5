/*
 * Holds one item's attributes twice, as public typed fields and as entries in a string-keyed map,
 * and renders the map as JSON in toString. The first constructor takes each value, copies it into
 * a field, and puts it into the map under a key returned by XorCipher.decodeXor or
 * StringDecryptor.decrypt2. The second adopts a caller's map as its own and reads the fields back
 * out of it. Both constructors finish with buildLabel, which computes label and writes it into the
 * map. After construction, assigning a public field does not update the map, so only map entries
 * reach the JSON.
 */
package app.sdk.bridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.manager.AdItem;

/**
 * Record whose values are kept both in typed fields and in a key/value map
 * that is serialized to JSON by {@link #toString()}.
 */
public class ItemRecord {

    public String title;
    public int id;
    public String url;
    public String category;
    public String description;
    public String source;
    public int level;
    public int count;
    public int mode = 0;
    public String extra;
    /**
     * The map constructor replaces this map with the caller's map object, so later puts, including
     * the label put in buildLabel, show up in the caller's map.
     */
    public Map<String, Object> data = new HashMap<String, Object>();
    public String label;
    public int flag = 1;

    public ItemRecord(String title, int id, String url, String category,
                       String description, String source, int level,
                       int count, int mode, String extra, boolean inDupeList) {
        this.title = title;
        this.id = id;
        this.url = url;
        this.category = category;
        this.description = description;
        this.source = source;
        this.level = level;
        this.count = count;
        this.mode = mode;
        this.extra = extra;
        // The flag is the inverse of inDupeList: true gives 0 and false gives 1.
        this.flag = inDupeList ? 0 : 1;

        // The int fields are autoboxed to Integer when put, which is the type the map
        // constructor's casts need when reading them back.
        data.put(XorCipher.decodeXor(new byte[]{}, 24), this.title);
        data.put(StringDecryptor.decrypt2(new byte[]{}, 220), this.id);
        data.put(StringDecryptor.decrypt2(new byte[]{}, 13), this.url);
        data.put(XorCipher.decodeXor(new byte[]{}, 102), this.category);
        data.put(StringDecryptor.decrypt2(new byte[]{}, 204), this.description);
        data.put(XorCipher.decodeXor(new byte[]{}, 162), this.source);
        data.put(XorCipher.decodeXor(new byte[]{}, 44), this.level);
        data.put(XorCipher.decodeXor(new byte[]{}, 149), this.count);
        data.put(XorCipher.decodeXor(new byte[]{}, 148), this.mode);
        data.put(StringDecryptor.decrypt2(new byte[]{}, 163), this.extra);
        data.put(StringDecryptor.decrypt2(new byte[]{}, 93), this.flag);

        // This call must come after source, level and mode are assigned, because buildLabel reads
        // all three.
        buildLabel();
    }
    
    /**
     * Every int entry must be present and must hold an Integer. A missing entry makes the (int)
     * cast unbox null and throw NullPointerException, and a value of another type throws
     * ClassCastException.
     */
    public ItemRecord(Map<String, Object> data) {
        this.data = data;
        this.title = (String) data.get(XorCipher.decodeXor(new byte[]{}, 154));
        this.id = (int) data.get(XorCipher.decodeXor(new byte[]{}, 179));
        this.url = (String) data.get(XorCipher.decodeXor(new byte[]{}, 196));
        this.category = (String) data.get(StringDecryptor.decrypt2(new byte[]{}, 167));
        this.description = (String) data.get(StringDecryptor.decrypt2(new byte[]{}, 173));
        this.source = (String) data.get(XorCipher.decodeXor(new byte[]{}, 245));
        this.level = (int) data.get(XorCipher.decodeXor(new byte[]{}, 19));
        this.count = (int) data.get(XorCipher.decodeXor(new byte[]{}, 32));
        this.mode = (int) data.get(XorCipher.decodeXor(new byte[]{}, 68));
        this.extra = (String) data.get(StringDecryptor.decrypt2(new byte[]{}, 205));
        this.flag = (int) data.get(StringDecryptor.decrypt2(new byte[]{}, 224));

        // label is still null here, because it is never read from the map, so buildLabel starts
        // from null.
        buildLabel();
    }

    public String getSource() { return source; }
    public String getTitle() { return title; }
    public int getFlag() { return flag; }

    /**
     * This sets only the field. The map, and so the JSON, changes only when buildLabel runs again.
     */
    public void setLabel(String label) { this.label = label; }
    public int getLevel() { return level; }

    /**
     * For level 0, picks a base label by mode and wraps it in a
     * source-specific prefix and suffix; then stores the label in the map.
     */
    public void buildLabel() {
        // For any other level, label keeps its current value (null right after construction), and
        // that value is still written to the map.
        if (level == 0) {
            // mode picks one of two base strings: one when it equals AdItem.TARGET_MODE, the other
            // in all other cases.
            label = (mode == AdItem.TARGET_MODE)
                    ? XorCipher.decodeXor(new byte[]{}, 161)
                    : XorCipher.decodeXor(new byte[]{}, 224);
            
            // The branches are tested in order and the first match wraps the base label in that
            // source's prefix and suffix. If no branch matches, the base label is left unwrapped.
            // When level is 0, a null source throws NullPointerException here.
            if (source.equals(XorCipher.decodeXor(new byte[]{}, 9)))
                label = StringDecryptor.decrypt2(new byte[]{}, 159) + label + StringDecryptor.decrypt2(new byte[]{}, 108);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 187)))
                label = XorCipher.decodeXor(new byte[]{}, 132) + label + XorCipher.decodeXor(new byte[]{}, 243);
            else if (source.equals(StringDecryptor.decrypt2(new byte[]{}, 201)))
                label = XorCipher.decodeXor(new byte[]{}, 165) + label + StringDecryptor.decrypt2(new byte[]{}, 235);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 136)))
                label = StringDecryptor.decrypt2(new byte[]{}, 4) + label + StringDecryptor.decrypt2(new byte[]{}, 231);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 62)))
                label = XorCipher.decodeXor(new byte[]{}, 219) + label + XorCipher.decodeXor(new byte[]{}, 170);
            else if (source.equals(StringDecryptor.decrypt2(new byte[]{}, 0)))
                label = XorCipher.decodeXor(new byte[]{}, 80) + label + XorCipher.decodeXor(new byte[]{}, 195);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 88)))
                label = StringDecryptor.decrypt2(new byte[]{}, 240) + label + XorCipher.decodeXor(new byte[]{}, 246);
            else if (source.equals(StringDecryptor.decrypt2(new byte[]{}, 196)))
                label = StringDecryptor.decrypt2(new byte[]{}, 71) + label + XorCipher.decodeXor(new byte[]{}, 150);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 222)))
                label = StringDecryptor.decrypt2(new byte[]{}, 70) + label + StringDecryptor.decrypt2(new byte[]{}, 91);
            else if (source.equals(StringDecryptor.decrypt2(new byte[]{}, 205)))
                label = StringDecryptor.decrypt2(new byte[]{}, 250) + label + XorCipher.decodeXor(new byte[]{}, 252);
            else if (source.equals(XorCipher.decodeXor(new byte[]{}, 187)))
                label = StringDecryptor.decrypt2(new byte[]{}, 65) + label + StringDecryptor.decrypt2(new byte[]{}, 194);
        }

        // This runs at every level, so the map always holds a label entry after buildLabel.
        data.put(XorCipher.decodeXor(new byte[]{}, 84), label);
    }

    public String getUrl() { return url; }
    public String getExtra() { return extra; }
    public int getId() { return id; }
    public String getCategory() { return category; }
    public String getDescription() { return description; }
    public int getCount() { return count; }

    @Override
    public String toString() {
        // A new JSONObject is built from the map on each call, so the output reflects the current
        // map contents, not the fields.
        return new JSONObject(data).toString();
    }

}
