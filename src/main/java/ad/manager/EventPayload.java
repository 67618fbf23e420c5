/*
 * Holds an event's user, session and image fields and serializes them into a flat JSON object. The
 * constructor fills the identity fields, while setImageInfo fills the image fields and is meant to
 * run before toJson. If it does not run, imageId serializes as 0 and the image strings stay null.
 */
package ad.manager;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPayload {

    public int imageId;
    public String source;
    public String imageUrl;
    public String imageType;
    public String uid;
    public String token;
    public String sessionId;
    public String channel;

    public EventPayload(String uid, String token, String session, String channel) {
        this.uid = uid;
        this.token = token;
        this.sessionId = session;
        this.channel = channel;
    }

    public void setImageInfo(String source, String imageUrl, String imageType, int imgId) {
        this.source = source;
        this.imageUrl = imageUrl;
        this.imageType = imageType;
        this.imageId = imgId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Puts one field under each of eight keys decoded at run time. Any JSONException is printed
     * and makes the method return an empty string instead of partial JSON.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 2), this.imageId);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 39), this.source);
            jsonObject.put(XorCipher.decodeXor(new byte[]{}, 229), this.imageUrl);
            jsonObject.put(XorCipher.decodeXor(new byte[]{}, 104), this.imageType);
            jsonObject.put(XorCipher.decodeXor(new byte[]{}, 240), this.uid);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 187), this.token);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 232), this.sessionId);
            jsonObject.put(StringDecryptor.decrypt2(new byte[]{}, 87), this.channel);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }
}
