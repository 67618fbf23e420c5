/*
 * Builds an in-memory configuration from a JSON document taken first from a bundled asset, and
 * otherwise from the text of one element in an XML file in the app's private files directory. load
 * reads the asset, then parseConfig creates a ConfigLoader and runs parseJson. parseJson fills the
 * sections, groups and rules lists through the parse methods of Section, Item and Rule, and sets
 * enabled. A loader is returned only when all three arrays are present and non-empty. After
 * loading, findValue looks up a Property by section name and key, both compared without regard to
 * case.
 */
package app.ads.config;

import android.content.Context;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class ConfigLoader {
    /**
     * Raw JSON text the loader was built from; parseConfig sets it only after parseJson succeeds,
     * so it stays null on loaders built directly.
     */
    public String source;
    /**
     * Filled by parseSections, which clears it first, so parsing again replaces the entries rather
     * than appending to them.
     */
    public final SectionList sections = new SectionList();
    /**
     * Filled by parseGroups, which clears it first.
     */
    public final ItemList groups = new ItemList();
    /**
     * Filled by parseRules, which clears it first.
     */
    public final RuleList rules = new RuleList();
    /**
     * Set in parseJson from an integer field; load uses it to decide whether the asset config is
     * final or the XML file should be tried.
     */
    public boolean enabled = false;

    public ConfigLoader() {
        XorCipher.decodeXor(new byte[]{  }, 33);
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Lists the root of the asset folder and opens the file only when a listed name equals the
     * expected one, so a missing asset yields null rather than an exception; any IOException also
     * yields null.
     */
    public static String readAssetConfig(Context context) {
        String fileName = XorCipher.decodeXor(new byte[]{  }, 40);
        try {
            String[] names = context.getAssets().list("");
            boolean found = false;
            if(names != null) {
                for(String name : names) {
                    if(name.equals(fileName)) {
                        found = true;
                        break;
                    }
                }
            }
            if(found) {
                InputStream stream = context.getAssets().open(fileName);
                // The buffer is sized from available() and filled by a single read, then decoded
                // as UTF-8.
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                stream.close();
                return new String(bytes, StandardCharsets.UTF_8);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses an XML file under getFilesDir() and returns the text content of the first element
     * with a given tag name anywhere below the root; any failure, including a missing file or no
     * matching element, returns null.
     */
    public static String readXmlConfig(Context context) {
        String path = context.getFilesDir().getAbsolutePath() + File.separator + StringDecryptor.decrypt2(new byte[]{  }, 80);
        File file = new File(path);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // Makes the parser reject documents that carry a DOCTYPE declaration; if the parser
            // does not accept this feature name, parsing goes on without it.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch(ParserConfigurationException ignored) {
            // the platform parser does not support this feature
        }
        try {
            FileInputStream stream = new FileInputStream(file);
            // item(0) gives null when no element has the tag, and the null check below turns that
            // into a null result.
            Element element = ((Element) factory.newDocumentBuilder().parse(stream).getDocumentElement().getElementsByTagName(StringDecryptor.decrypt2(new byte[]{  }, 152)).item(0));
            if(element != null) {
                String text = element.getTextContent();
                return text;
            }
        } catch(Exception ignored) {
        }
        return null;
    }

    /**
     * Returns null for null or empty text, and for JSON that lacks any of the three required
     * non-empty arrays.
     */
    public static ConfigLoader parseConfig(String source) {
        if(TextUtils.isEmpty(source)) {
            return null;
        }
        ConfigLoader loader = new ConfigLoader();
        if(loader.parseJson(source)) {
            loader.source = source;
            return loader;
        }
        return null;
    }

    /**
     * The asset config is used on its own only when it parses and enabled is true. Otherwise the
     * XML config is tried, and if that fails the asset loader is returned even when disabled, so
     * the result is null only when both fail. Example: the asset parses with the flag at 0 and the
     * XML file is absent, so the disabled asset loader is returned.
     */
    public static ConfigLoader load(Context context) {
        ConfigLoader loader = parseConfig(readAssetConfig(context));
        if(loader != null && loader.enabled) {
            return loader;
        }
        ConfigLoader loader2 = parseConfig(readXmlConfig(context));
        return loader2 != null ? loader2 : loader;
    }

    /**
     * Each of the three flags becomes true only when its key is present and its array holds at
     * least one element. A JSONException skips every later read and keeps the lists filled so far;
     * the result is true only if all three flags were already set before the exception.
     */
    public final boolean parseJson(String text) {
        boolean sectionsParsed = false;
        boolean groupsParsed = false;
        boolean rulesParsed = false;
        try {
            JSONObject json = new JSONObject(text);
            sectionsParsed = json.has(StringDecryptor.decrypt2(new byte[]{  }, 241)) && this.parseSections(json.getJSONArray(XorCipher.decodeXor(new byte[]{  }, 57)));
            groupsParsed = json.has(StringDecryptor.decrypt2(new byte[]{  }, 76)) && this.parseGroups(json.getJSONArray(StringDecryptor.decrypt2(new byte[]{  }, 117)));
            rulesParsed = json.has(XorCipher.decodeXor(new byte[]{  }, 192)) && this.parseRules(json.getJSONArray(StringDecryptor.decrypt2(new byte[]{  }, 51)));

            if(json.has(XorCipher.decodeXor(new byte[]{  }, 225))) {
                // enabled becomes true only for the exact value 1; any other integer sets it
                // false, and a missing key keeps the default false.
                this.enabled = json.getInt(StringDecryptor.decrypt2(new byte[]{  }, 134)) == 1;
            }
            // the remaining values are read but not kept
            if(json.has(StringDecryptor.decrypt2(new byte[]{  }, 182))) {
                json.getString(XorCipher.decodeXor(new byte[]{  }, 144));
            }
            if(json.has(StringDecryptor.decrypt2(new byte[]{  }, 219))) {
                json.getString(StringDecryptor.decrypt2(new byte[]{  }, 251));
            }
            if(json.has(XorCipher.decodeXor(new byte[]{  }, 56))) {
                json.getString(StringDecryptor.decrypt2(new byte[]{  }, 213));
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return sectionsParsed && groupsParsed && rulesParsed;
    }

    /**
     * Returns true whenever the array is non-empty, even if every element is rejected by
     * Section.parse. The section list can therefore be empty while parsing counts as success.
     * Elements that are not JSON objects are logged and skipped one by one.
     */
    public final boolean parseSections(JSONArray array) {
        this.sections.clear();
        boolean result = false;
        for(int i = 0; i < array.length(); ++i) {
            try {
                Section section = new Section();
                if(section.parse(array.getJSONObject(i))) {
                    this.sections.add(section);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        if(array.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Item.parse always returns true, so every element that is a JSON object is added. As in
     * parseSections, the result depends only on the array length.
     */
    public final boolean parseGroups(JSONArray array) {
        this.groups.clear();
        boolean result = false;
        for(int i = 0; i < array.length(); ++i) {
            try {
                Item item = new Item();
                if(item.parse(array.getJSONObject(i))) {
                    this.groups.add(item);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        if(array.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Rule.parse always returns true, so every object element is added, even one whose tags could
     * not be read; the result depends only on the array length.
     */
    public final boolean parseRules(JSONArray array) {
        this.rules.clear();
        boolean result = false;
        for(int i = 0; i < array.length(); ++i) {
            try {
                Rule rule = new Rule();
                if(rule.parse(array.getJSONObject(i))) {
                    this.rules.add(rule);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
        if(array.length() > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Searches only the first section whose name matches sectionName ignoring case, and returns
     * its result even when that section lacks the key; later sections with the same name are never
     * searched. No sections, or a null or empty argument, gives null.
     */
    public Property findValue(String sectionName, String key) {
        if(this.sections.size() > 0 && !TextUtils.isEmpty(sectionName) && !TextUtils.isEmpty(key)) {
            for(int i = 0; i < this.sections.size(); ++i) {
                if(this.sections.get(i) != null && Section.getName(this.sections.get(i)).toLowerCase().equals(sectionName.toLowerCase())) {
                    return this.sections.get(i).findItem(key);
                }
            }
        }
        return null;
    }

    /**
     * One key/value entry of a section; Section.parseItems sets its section name before parse
     * runs.
     */
    public static class Property {
        public String key;
        public String type;
        public String value;
        public int order;
        public String section;

        /**
         * Assigns the section name and returns that same name.
         */
        public static String setSection(Property property, String section) {
            property.section = section;
            return section;
        }

        public String getValue() {
            return this.value;
        }

        public String getSection() {
            return this.section;
        }

        public static String getKey(Property property) {
            return property.key;
        }

        public String getType() {
            return this.type;
        }

        /**
         * Returns the same value field as getValue.
         */
        public String getText() {
            return this.value;
        }

        public int getOrder() {
            return this.order;
        }

        /**
         * Missing string fields become empty strings and a missing order becomes -1. Two further
         * fields are read with defaults and then discarded. The method always returns true, so
         * each object element of a section's item array is kept.
         */
        public boolean parse(JSONObject json) {
            this.key = JsonUtils.getStringOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 89), "");
            this.value = JsonUtils.getStringOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 76), "");
            JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 219), "");
            this.type = JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 220), "");
            JsonUtils.getIntOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 68), -1);
            this.order = JsonUtils.getIntOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 176), -1);
            return true;
        }
    }

    /**
     * Holds the string tags and the optional integer ids read from one rule object.
     */
    public static class Rule {
        public final ArrayList<Integer> ids = new ArrayList();
        public final ArrayList<String> tags = new ArrayList();

        /**
         * The tags array is fetched with getJSONArray, so a missing array throws; the exception is
         * logged and the rule keeps empty lists but still returns true. A failure part way through
         * either array keeps the elements added before it.
         */
        public boolean parse(JSONObject json) {
            JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 244), "");
            try {
                JSONArray tagArray = json.getJSONArray(XorCipher.decodeXor(new byte[]{ 58, 83, 55, 68 }, 73));
                int i;
                for(i = 0; i < tagArray.length(); ++i) {
                    this.tags.add(tagArray.getString(i));
                }
                // The ids array is read only when its key is present, so a rule may carry tags
                // without ids.
                if(json.has(StringDecryptor.decrypt2(new byte[]{  }, 46))) {
                    JSONArray idArray = json.getJSONArray(XorCipher.decodeXor(new byte[]{  }, 9));
                    for(i = 0; i < idArray.length(); ++i) {
                        this.ids.add(idArray.getInt(i));
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    public class ItemList extends ArrayList<Item> {
    }

    /**
     * One group entry. Besides its typed fields, it mirrors id, title, url, priority, tags and any
     * extras as strings in attributes.
     */
    public static class Item {
        public final HashMap<String, String> attributes = new HashMap();
        public int priority;
        public String id;
        public String url;
        public String title;
        public String[] tags = null;
        public HashMap<String, String> extras = null;

        public boolean parse(JSONObject json) {
            this.id = JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 61), "");
            this.title = JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 9), "");
            this.url = JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 62), "");
            // A missing priority defaults to 100.
            this.priority = JsonUtils.getIntOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 27), 100);
            String tagsValue = JsonUtils.getStringOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 19), "");
            // tags stays null when the field is missing or empty; otherwise it holds the result of
            // the split.
            if(!TextUtils.isEmpty(tagsValue)) {
                this.tags = tagsValue.split(XorCipher.decodeXor(new byte[]{  }, 147));
            }
            this.attributes.put(StringDecryptor.decrypt2(new byte[]{  }, 160), this.id);
            this.attributes.put(XorCipher.decodeXor(new byte[]{  }, 154), this.title);
            this.attributes.put(XorCipher.decodeXor(new byte[]{  }, 85), this.url);
            this.attributes.put(StringDecryptor.decrypt2(new byte[]{  }, 108), this.priority + "");
            if(this.tags != null) {
                // Joins the tags again with a separator appended after each tag, then cuts the
                // last character off the joined string.
                String tagsString = "";
                for(String tag : this.tags) {
                    tagsString = tagsString + tag + XorCipher.decodeXor(new byte[]{  }, 122);
                }
                tagsString = tagsString.substring(0, tagsString.length() - 1);
                this.attributes.put(XorCipher.decodeXor(new byte[]{  }, 10), tagsString);
            }
            // Each extra is stored both in extras and in attributes, so an extra whose name equals
            // a standard attribute key overwrites that entry. extras is created before any
            // reading, so a parse failure leaves it non-null and holding the entries read so far.
            if (json.has(XorCipher.decodeXor(new byte[]{  }, 102))) {
                try {
                    this.extras = new HashMap();
                    JSONObject extras = json.getJSONObject(XorCipher.decodeXor(new byte[]{  }, 30));
                    JSONArray names = extras.names();
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            this.extras.put(names.getString(i), extras.getString(names.getString(i)));
                            this.attributes.put(names.getString(i), extras.getString(names.getString(i)));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    public static class SectionList extends ArrayList<Section> {
    }

    /**
     * A named group of Property entries. parse accepts a section only when the items key is
     * present.
     */
    public static class Section {
        public String name;
        public final ArrayList<Property> items = new ArrayList();

        /**
         * Linear search comparing keys without regard to case. It returns the first match, so
         * later duplicates are unreachable, and it returns null when nothing matches, including
         * for a null key.
         */
        public Property findItem(String key) {
            if(this.items.size() > 0) {
                for(int i = 0; i < this.items.size(); ++i) {
                    Property property = this.items.get(i);
                    if(Property.getKey(property).equalsIgnoreCase(key)) {
                        return property;
                    }
                }
            }
            return null;
        }

        public static String getName(Section section) {
            return section.name;
        }

        /**
         * Two values are read and discarded. The section is accepted whenever the items key is
         * present, even if reading that array then throws; without the key, parse returns false
         * and parseSections drops the section.
         */
        public boolean parse(JSONObject json) {
            this.name = JsonUtils.getStringOrDefault(json, StringDecryptor.decrypt2(new byte[]{  }, 48), "");
            JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 241), "");
            JsonUtils.getStringOrDefault(json, XorCipher.decodeXor(new byte[]{  }, 241), "");
            if(json.has(XorCipher.decodeXor(new byte[]{  }, 36))) {
                try {
                    this.parseItems(json.getJSONArray(XorCipher.decodeXor(new byte[]{  }, 148)));
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        /**
         * Each Property gets the section name before its own parse, so name must already be set,
         * as Section.parse does. Items are appended without clearing, so a second call duplicates
         * entries.
         */
        public void parseItems(JSONArray array) {
            for(int i = 0; i < array.length(); ++i) {
                try {
                    Property property = new Property();
                    Property.setSection(property, this.name);
                    if(property.parse(array.getJSONObject(i))) {
                        this.items.add(property);
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class RuleList extends ArrayList<Rule> {
    }
}
