/*
 * Built by XmlConfigReader from one item element's attribute map; the constructor keeps no fields.
 */
package app.ads.config;

import java.util.HashMap;

public class XmlItem {
    public XmlItem(HashMap<String, String> e) {

    }
}
