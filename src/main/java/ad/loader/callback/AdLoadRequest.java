/*
 * Builds and sends one POST ad-load request, then reports how it went. loadAd stores the context,
 * ad entry and start time in public fields and calls the inherited load method. The overridden
 * hooks (getApiPath, buildRequest, parseBody and onResponse) read those fields, so loadAd must set
 * them before any of the hooks run. buildRequest puts a JSON body together from device, app,
 * payload and extras sections. Success, error codes and failures all go to AnalyticsTracker,
 * tagged with the entry's message.
 */
package ad.loader.callback;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import ad.support.Logger;
import ad.support.AppContext;
import analytics.deviceinfo.DeviceInfoJson;
import analytics.tracking.AnalyticsTracker;
import app.ad.model.AdEntry;
import app.ad.model.JsonAdResponse;
import app.ad.request.AdHttpResponse;
import app.ad.request.AdRequest;
import app.ad.request.Result;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.support.DeviceInfoCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadRequest extends AdRequest<JsonAdResponse> {

    /**
     * The three fields are shared state for a single load: config is dereferenced while building,
     * parsing and reporting, and startTime is the base for every reported duration.
     */
    public Context context;
    public AdEntry config;
    public long startTime;

    public AdLoadRequest(String baseUrl) {
        super(baseUrl);
    }

    @Override
    public String getApiPath() {
        return XorCipher.decodeXor(new byte[]{}, 148);
    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest req = HttpRequest.a(baseUrl);
        req.a(HttpRequest.Method.POST);
        // Any exception while building is logged and swallowed, so the returned request may lack
        // every parameter after the failing step, including the body.
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecryptor.decrypt2(new byte[]{}, 121), buildBaseJson());
            json.put(XorCipher.decodeXor(new byte[]{}, 39), DeviceInfoCollector.collectSystemInfo(context));
            json.put(StringDecryptor.decrypt2(new byte[]{}, 26), DeviceInfoCollector.collectAppInfo(context));
            json.put(XorCipher.decodeXor(new byte[]{}, 198), buildPayloadArray());
            json.put(StringDecryptor.decrypt2(new byte[]{}, 254), buildExtras());
            json.put(XorCipher.decodeXor(new byte[]{}, 130), DeviceInfoJson.buildInfo(context, config.code));
            // The body is serialized once and sent as a single parameter, alongside the entry's
            // message and a fixed version value of 2.1.
            String requestBody = json.toString();
            req.b(StringDecryptor.decrypt2(new byte[]{}, 2), requestBody);
            req.b(XorCipher.decodeXor(new byte[]{}, 113), config.message);
            req.b(XorCipher.decodeXor(new byte[]{}, 149), String.valueOf(2.1));
            req.a(StringDecryptor.decrypt2(new byte[]{}, 154), XorCipher.decodeXor(new byte[]{}, 227));
            // Request body and request are only logged in debug mode
            if (AppContext.isDebugEnabled()) {
                Logger.debugObjects(StringDecryptor.decrypt2(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 199), json.toString());
                Logger.debugObjects(XorCipher.decodeXor(new byte[]{}, 51), XorCipher.decodeXor(new byte[]{}, 89), req.toString());
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 118), XorCipher.decodeXor(new byte[]{}, 107), e);
        }
        return req;
    }

    @Override
    public JsonAdResponse parseBody(String body) {
        try {
            JsonAdResponse response = JsonAdResponse.fromJson(body);
            // Tracking is switched only for a successful response that carries raw JSON, and a
            // missing flag defaults to true, so tracking stays on unless the server turns it off.
            if (response.isSuccess() && response.rawJson != null) {
                AnalyticsTracker.setEnabled(response.rawJson.optBoolean(StringDecryptor.decrypt2(new byte[]{}, 16), true));
            }
            return response;
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 248), StringDecryptor.decrypt2(new byte[]{}, 2), e);
            AnalyticsTracker.report(config.message, StringDecryptor.decrypt2(new byte[]{}, 75), XorCipher.decodeXor(new byte[]{}, 120), startTime, e.getMessage());
            return null;
        }
    }

    public final JSONObject buildBaseJson() throws JSONException {
        // A JSONException from this put propagates to buildRequest's catch rather than being
        // handled here.
        JSONObject obj = DeviceInfoCollector.collectBaseInfo(context);
        obj.put(XorCipher.decodeXor(new byte[]{}, 208), XorCipher.decodeXor(new byte[]{}, 143));
        return obj;
    }

    public final JSONObject buildExtras() {
        JSONObject obj = new JSONObject();
        // If the put fails, an empty object is returned and the body still gets this key.
        try {
            obj.put(StringDecryptor.decrypt2(new byte[]{}, 109), StringDecryptor.decrypt2(new byte[]{}, 117));
        } catch (Exception ignored) {
        }
        return obj;
    }

    public final JSONArray buildPayloadArray() {
        JSONArray arr = new JSONArray();
        try {
            // The array always holds at most one object, pairing the entry's message with its
            // version; on failure it comes back empty.
            JSONObject obj = new JSONObject();
            obj.put(XorCipher.decodeXor(new byte[]{}, 157), config.message);
            obj.put(StringDecryptor.decrypt2(new byte[]{}, 9), config.version);
            arr.put(obj);
        } catch (Exception e) {
            Logger.errorWithThrowable(XorCipher.decodeXor(new byte[]{}, 12), StringDecryptor.decrypt2(new byte[]{}, 114), e);
        }
        return arr;
    }

    @Override
    public void onResponse(AdHttpResponse response, long duration) {
        // The base handling runs first; only a non-null, unsuccessful response is then logged and
        // reported, with its status code appended to a fixed prefix, for example a 500 status ends
        // the detail string with 500.
        super.onResponse(response, duration);
        if (response != null && !response.isSuccess()) {
            Logger.error(StringDecryptor.decrypt2(new byte[]{}, 110), StringDecryptor.decrypt2(new byte[]{}, 119));
            AnalyticsTracker.report(config.message, StringDecryptor.decrypt2(new byte[]{}, 135), StringDecryptor.decrypt2(new byte[]{}, 183), duration, StringDecryptor.decrypt2(new byte[]{}, 165) + response.getStatusCode());
        }
    }

    public Result<JsonAdResponse> getCachedResponse() {
        // Delegates to the inherited load with the stored context and two fixed strings.
        return load(context, XorCipher.decodeXor(new byte[]{}, 125), XorCipher.decodeXor(new byte[]{}, 73));
    }

    public Result<JsonAdResponse> loadAd(Context ctx, AdEntry entry) {
        this.context = ctx;
        this.config = entry;
        this.startTime = System.currentTimeMillis();
        // The fields are assigned before loading because the request hooks read them; startTime is
        // taken first, so reports cover the whole load.
        Result<JsonAdResponse> result = getCachedResponse();
        // Report the outcome: success, a response error code, or the failure reason
        if (result != null) {
            if (result.isSuccess()) {
                AnalyticsTracker.report(config.message, XorCipher.decodeXor(new byte[]{}, 16), StringDecryptor.decrypt2(new byte[]{}, 44), startTime, "");
            } else if (result.getData() != null && ((JsonAdResponse) result.getData()).code != 0) {
                AnalyticsTracker.report(config.message, XorCipher.decodeXor(new byte[]{}, 70), XorCipher.decodeXor(new byte[]{}, 222), startTime, ((JsonAdResponse) result.getData()).code + "");
            } else {
                AnalyticsTracker.report(config.message, StringDecryptor.decrypt2(new byte[]{}, 253), StringDecryptor.decrypt2(new byte[]{}, 25), startTime, result.getError().name());
            }
        }
        return result;
    }


}
