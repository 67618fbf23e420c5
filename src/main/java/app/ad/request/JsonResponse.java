/*
 * Base for server replies built from a JSON string: the constructor reads a code, message and
 * sub-code, then hands the object to the subclass's parseBody.
 */
package app.ad.request;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponse {
    public String message;
    public int subCode = 0;
    /**
     * Stays -1 when the field is missing, so isSuccess, which needs 0, is false.
     */
    public int code = -1;

    public JsonResponse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        code = object.optInt(StringDecryptor.decrypt2(new byte[]{}, 2), -1);
        message = object.optString(XorCipher.decodeXor(new byte[]{}, 47), "");
        subCode = object.optInt(StringDecryptor.decrypt2(new byte[]{}, 120), 0);

        // Runs before subclass field initializers, which can overwrite fields set here.
        parseBody(object);
    }

    public abstract boolean isValid();

    public abstract void parseBody(JSONObject jsonObject);

    public final boolean isSuccess() {
        return code == 0;
    }

    public final String getMessage() {
        return message;
    }

    public final int getSubCode() {
        return subCode;
    }


}
