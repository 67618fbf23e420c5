package com.xiaomi.onetrack.config;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONObject;

public class StoredRecord {
    public String key;
    public long limit;
    public long expireTime;
    public String syncTime;
    public JSONObject config;

    @Override
    public java.lang.String toString() {
        return XorCipher.decodeXor(new byte[]{}, 140) + this.key + '\'' + StringDecryptor.decrypt2(new byte[]{}, 29) + this.limit + StringDecryptor.decrypt2(new byte[]{}, 151) + this.expireTime
                + XorCipher.decodeXor(new byte[]{}, 200) + this.syncTime + '\'' + StringDecryptor.decrypt2(new byte[]{}, 245) + this.config + '\'' + '}';
    }
}
