/*
 * Flattens a small XML document with a DOM parser into a map from each direct child element's name
 * to the value of that element's first child node. fromXml returns null for empty or unparseable
 * input, so a non-null result has always been parsed. get falls back to a caller-supplied default
 * for absent keys.
 */
package app.ads.config;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlStringMap {
    /**
     * Example: "<r><a>1</a><b/></r>" gives {a=1}, because b has no child node and is skipped.
     */
    public static XmlStringMap fromXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        XmlStringMap xmlMap = new XmlStringMap();
        if (xmlMap.parse(xml)) {
            return xmlMap;
        }
        return null;
    }

    public String get(String key, String defaultValue) {
        // containsKey is used, so a key stored with a null value returns null instead of the
        // default.
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return defaultValue;
    }

    public final HashMap<String, String> values = new HashMap<>();

    /**
     * Returns false only when the builder cannot be created or parsing fails. Calling it again
     * merges into values, with later keys overwriting earlier ones.
     */
    public final boolean parse(String xml) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // Refuse DTDs so the document cannot pull in external entities.
        try {
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // Parsers without this feature keep their defaults.
        }
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        }
        InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        Element documentElement;
        try {
            Document doc = documentBuilder.parse(inputStream);
            documentElement = doc.getDocumentElement();
        } catch (SAXException | IOException e) {
            e.printStackTrace();
            return false;
        }
        // A document without a root leaves values empty but still counts as parsed.
        if (documentElement == null) {
            return true;
        }
        // Each direct child element becomes a name -> text entry.
        NodeList nodeList = documentElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getFirstChild() != null) {
                    // Only the first child node is read: for "<a>x<!--c-->y</a>" the value is "x",
                    // and an element as first child gives a null value.
                    values.put(element.getNodeName(), element.getFirstChild().getNodeValue());
                }
            }
        }
        return true;
    }
}
