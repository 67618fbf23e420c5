/*
 * Writes an EventData's fields as strings into a map supplied by the caller, under keys from
 * StringDecryptor and XorCipher, then copies that whole map into a new JSONObject.
 */
package app.event.payload;

import java.util.Map;

import org.json.JSONObject;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class EventJson {
  /**
   * The caller's map is modified: matching keys are overwritten, and entries already present also
   * end up in the JSON. Time and value become decimal strings, and each enum contributes its a()
   * string.
   */
  public static JSONObject buildPayload(EventData eventData, Map<String, String> map) {
    String labelTime = "" + eventData.getTime();
    map.put(StringDecryptor.decrypt2(new byte[]{},210), labelTime);
    String labelName = eventData.getName();
    map.put(XorCipher.decodeXor(new byte[]{},38), labelName);
    String labelValueType = eventData.getValueType().a();
    map.put(XorCipher.decodeXor(new byte[]{},226), labelValueType);
    String labelLabelType = eventData.getLabelType().a();
    map.put(StringDecryptor.decrypt2(new byte[]{},142), labelLabelType);
    String labelActionType = eventData.getActionType().a();
    map.put(XorCipher.decodeXor(new byte[]{},10), labelActionType);
    String labelTag = eventData.getTag();
    map.put(XorCipher.decodeXor(new byte[]{},88), labelTag);
    String labelValue = eventData.getValue() + "";
    map.put(XorCipher.decodeXor(new byte[]{},124), labelValue);
    // This last entry pairs two decoded strings instead of an event field.
    map.put(XorCipher.decodeXor(new byte[]{},169), StringDecryptor.decrypt2(new byte[]{},223));
    return toJson(map);
  }

    public static JSONObject toJson(Map<String, String> payload) {
        JSONObject json = new JSONObject();
        try {
            // If put throws, copying stops and the partly filled object is still returned.
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
