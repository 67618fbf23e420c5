package app.config3;

import com.device.info.DeviceInfoHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The head of an analytics upload: the device and app it comes from, and the empty list the events go into.
public class DeviceInfoJson {
    public static final String EVENTS = "events";
    private static final DeviceInfoJson instance = new DeviceInfoJson();

    public static DeviceInfoJson getInstance() {
        return instance;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", DeviceInfoHelper.getPackageName());
        json.put("version", DeviceInfoHelper.getAppVersion());
        json.put("channel", DeviceInfoHelper.getChannel());
        json.put("model", DeviceInfoHelper.getDeviceModel());
        json.put("os", DeviceInfoHelper.getOsVersion());
        json.put(EVENTS, new JSONArray());
        return json;
    }
}
