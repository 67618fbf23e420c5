/*
 * Plain holder for one row loaded by DbRecordLoader: key, content text, a long time, parsed JSON
 * extra and a size derived from that JSON. toString joins all five fields into one string.
 */
package com.xiaomi.onetrack.config;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class StoredRecord {
    public String key;
    public long size;
    public long time;
    public String content;
    public JSONObject extra;

    @Override
    public java.lang.String toString() {
        return XorCipher.decodeXor(new byte[]{}, 140) + this.key + '\'' + StringDecryptor.decrypt2(new byte[]{}, 29) + this.size + StringDecryptor.decrypt2(new byte[]{}, 151) + this.time
                + XorCipher.decodeXor(new byte[]{}, 200) + this.content + '\'' + StringDecryptor.decrypt2(new byte[]{}, 245) + this.extra + '\'' + '}';
    }
}
