/*
 * Parses an XML string with Android's pull parser and fills three public collections: tagList from
 * the delimited text of one element, names from an attribute of another, and sections from the
 * text of each child tag inside a marker section. Five tag names each start a fresh local list of
 * XmlItem, and each item is built from one element's attributes. When the matching end tag is
 * reached, the current item is appended to that list. lastXml records the last string handled, so
 * passing the same string again does nothing.
 */
package app.ads.config;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class XmlConfigReader {

    /**
     * str must not be null, because its bytes are read with the platform default charset; a new
     * string resets every result before parsing.
     */
    public void loadXml(String str) {

        // The same document is parsed only once.
        if (this.lastXml == null || !this.lastXml.equals(str)) {
            // tagList and names are final and cleared in place, so callers holding them see the
            // new contents rather than stale ones.
            this.sections = null;
            this.tagList.clear();
            this.names.clear();

            final XmlPullParser pullParser = Xml.newPullParser();
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(str.getBytes());

            try {
                // The decoded string is passed as the input encoding name for the byte stream.
                pullParser.setInput(inputStream, StringDecryptor.decrypt2(new byte[]{}, 46));
                int eventType = pullParser.getEventType();
                ArrayList<XmlItem> items = null;
                XmlItem xmlItem = null;
                // Set while inside the section whose child tags are stored as text values.
                boolean sectionParent0 = false;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            final String tagName = pullParser.getName();
                            // Each of these five tags replaces items with a new empty list, so
                            // items added under an earlier list tag in this pass are no longer
                            // reachable here.
                            if (StringDecryptor.decrypt2(new byte[]{}, 189).equals(tagName)) {
                                items = new ArrayList<XmlItem>();
                            } else if (tagName.equals(StringDecryptor.decrypt2(new byte[]{}, 150))) {
                                items = new ArrayList<XmlItem>();
                            } else if (StringDecryptor.decrypt2(new byte[]{}, 114).equals(tagName)) {
                                items = new ArrayList<XmlItem>();
                            } else if (XorCipher.decodeXor(new byte[]{}, 67).equals(tagName)) {
                                items = new ArrayList<XmlItem>();
                            } else if (tagName.equals(StringDecryptor.decrypt2(new byte[]{}, 60))) {
                                items = new ArrayList<XmlItem>();
                            } else if (tagName.equals(StringDecryptor.decrypt2(new byte[]{}, 108))) {
                                // Copies every attribute of the item element. For example, an
                                // element with a="1" b="2" yields the map {a=1, b=2}.
                                final HashMap<String, String> map = new HashMap<>();
                                final int attributeCount = pullParser.getAttributeCount();

                                for (int i = 0; i < attributeCount; ++i) {
                                    map.put(
                                            pullParser.getAttributeName(i),
                                            pullParser.getAttributeValue(i)
                                    );
                                }
                                xmlItem = new XmlItem(map);
                            } else if (StringDecryptor.decrypt2(new byte[]{}, 216).equals(tagName)) {
                                // Replaces sections with a new map and sets the flag. Because the
                                // list and item tags are tested before the flag, those tags keep
                                // their meaning inside the section, while the later tag checks are
                                // shadowed.
                                sections = new HashMap<>();
                                sectionParent0 = true;
                            } else if (sectionParent0) {
                                // nextText reads the text up to the child's end tag and leaves the
                                // parser on it. A repeated child name overwrites the earlier
                                // value.
                                final String text = pullParser.nextText();
                                sections.put(tagName, text);
                            } else if (XorCipher.decodeXor(new byte[]{}, 6).equals(tagName)) {
                                final String tagNames = pullParser.nextText();
                                if (tagNames.length() > 0) {
                                    // String.split treats the decoded delimiter as a regular
                                    // expression and drops trailing empty strings; text "x"
                                    // delimiter "y" adds two entries.
                                    final String[] tags = tagNames.split(StringDecryptor.decrypt2(new byte[]{ },175));
                                    if (tags.length > 0) {
                                        Collections.addAll(tagList, tags);
                                    }
                                }
                            } else if (StringDecryptor.decrypt2(new byte[]{},10).equals(tagName)) {
                                // The attribute is looked up with no namespace; an element lacking
                                // it adds nothing, and duplicate values are kept.
                                final String libName = pullParser.getAttributeValue(null, XorCipher.decodeXor(new byte[]{},16));
                                if (libName != null) {
                                    names.add(libName);
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            final String tagName2 = pullParser.getName();
                            if (StringDecryptor.decrypt2(new byte[]{}, 150).equals(tagName2)) {
                                if (items != null) {
                                    items.add(xmlItem);
                                }
                            } else if (StringDecryptor.decrypt2(new byte[]{},199).equals(tagName2)) {
                                sectionParent0 = false;
                            }

                            break;
                        default:
                            break;
                    }
                    eventType = pullParser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // On a parse or read error the stack trace is printed and whatever was collected
                // before the error stays in the fields.
                e.printStackTrace();
            }
            // lastXml is set even after an error, so the same string is not parsed again.
            lastXml = str;
        }
    }

    public final ArrayList<String> tagList = new ArrayList<String>();
    public final ArrayList<String> names = new ArrayList<String>();

    public HashMap<String, String> sections;

    public String lastXml = null;
}
