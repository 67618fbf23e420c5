/*
 * Holds a parsed ad server response, keeping the whole JSON object plus an ad array and a single
 * ad object read from it. parseBody fills these fields. isValid and getAdList then decide whether
 * the response carries usable ads. AdRequest.parseResponse uses isValid to tell an empty result
 * apart from a server error.
 */
package app.ad.model;

import ad.support.Logger;
import app.ad.request.JsonResponse;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdResponse extends JsonResponse {
    public JSONObject rawJson;
    public JSONArray adList;
    public JSONObject ad;

    public JsonAdResponse(String body) throws JSONException {
        super(body);
    }

    public static JsonAdResponse fromJson(String body) throws JSONException {
        return new JsonAdResponse(body);
    }

    @Override
    public void parseBody(JSONObject data) {
        try {
            rawJson = data;

            data.optString(StringDecryptor.decrypt2(new byte[]{}, 162));
            // The opt* reads give null for a missing or mismatched key, so a response without ads
            // leaves adList null rather than throwing.
            adList = rawJson.optJSONArray(XorCipher.decodeXor(new byte[]{}, 44));
            ad = rawJson.optJSONObject(StringDecryptor.decrypt2(new byte[]{}, 138));
            rawJson.optJSONArray(XorCipher.decodeXor(new byte[]{}, 162));
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 144), StringDecryptor.decrypt2(new byte[]{}, 86), e);
        }
    }

    public JSONObject getAd() {
        return ad;
    }

    public JSONArray getAdList() {
        // Gives the list only when the inherited success check and isValid both pass. A failed
        // response with ads still gives null.
        return isSuccess() && isValid() ? adList : null;
    }

    @Override
    public boolean isValid() {
        // An empty array fails: [] has length 0, so it counts as no content.
        return adList != null && adList.length() > 0;
    }
}
