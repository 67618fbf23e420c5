/*
 * Limits ad loads so that at most ten run at once on a shared thread pool, and holds the rest in
 * first-in first-out order. enqueue starts an entry right away when a slot is free. Each worker
 * thread loads ads, then reports the outcome through the entry's data callbacks. Its finally block
 * calls finishRequest, which frees the slot and starts the oldest pending entry. The two deques
 * are the shared state; enqueue and finishRequest change them under the instance lock. Successful
 * responses are parsed into BaseAdInfo objects with Gson, and each one gets refresh settings from
 * the response's ad object.
 */
package ad.loader.callback;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;

import app.ad.model.AdEntry;
import app.ad.model.JsonAdResponse;
import app.ad.request.Result;
import ad.support.AppContext;
import ad.support.Logger;
import error.AdErrorInfo;

import app.crypto.StringDecryptor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestQueue {
    // at most MAX_CONCURRENT requests run at once; the rest wait in pendingRequests
    private static final int MAX_CONCURRENT = 10;


    public final Deque<AdEntry> pendingRequests = new ArrayDeque<>();
    public final Deque<AdEntry> activeRequests = new ArrayDeque<>();

    /**
     * When all ten slots are taken, the entry goes to the back of pendingRequests and starts only
     * after a running request finishes.
     */
    public synchronized void enqueue(AdEntry entry) {
        if (activeRequests.size() < MAX_CONCURRENT) {
            activeRequests.add(entry);
            startRequest(entry);
        } else {
            pendingRequests.add(entry);
        }
    }

    /**
     * The type chooses the wrapper: "0" and "1" each have their own prefix and suffix. Any other
     * type, including null, returns a fixed string and drops the message.
     */
    public final String formatMessage(String message, String type) {
        String logStr;
        if (TextUtils.equals(type, String.valueOf(0))) {
            logStr = StringDecryptor.decrypt2(new byte[]{}, 156) + message + StringDecryptor.decrypt2(new byte[]{}, 118);
        } else if (TextUtils.equals(type, String.valueOf(1))) {
            logStr = StringDecryptor.decrypt2(new byte[]{}, 57) + message + StringDecryptor.decrypt2(new byte[]{}, 157);
        } else {
            logStr = StringDecryptor.decrypt2(new byte[]{}, 107);
        }
        return logStr;
    }

    /**
     * Every started entry reaches this method from its worker's finally block, so each request
     * hands its slot on whether it failed or not. startRequest only submits work to the pool, so
     * the lock is held briefly.
     */
    public final synchronized void finishRequest(AdEntry entry) {
        activeRequests.remove(entry);

        if (pendingRequests.size() > 0) {
            AdEntry next = pendingRequests.poll();
            activeRequests.add(next);
            startRequest(next);
        }
    }

    /**
     * The load and both callbacks run on a pool thread rather than on the caller's thread.
     */
    public final void startRequest(AdEntry entry) {
        ad.support.ThreadUtils.cachedPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Result<JsonAdResponse> result = AdRequestFactory.createResponse().loadAd(AppContext.getContext(), entry); // 真正去做广告的请求
                    // Success needs a non-null result, a success flag and valid data; any other
                    // outcome is reported through onFailure.
                    if (result != null && result.isSuccess() && result.getData().isValid()) {
                        List<BaseAdInfo> ads = toAdInfoList(result.getData());
                        entry.data.onAdsLoaded(ads);
                    } else {
                        AdErrorInfo errorInfo = new AdErrorInfo();
                        if (result != null) {
                            // A nonzero sub code takes precedence. Sub code 300255 becomes error
                            // 2002 with the entry's message formatted by its code; for example,
                            // code "1" uses the second wrapper. Other sub codes pass through with
                            // the server's message.
                            if (result.getData() != null && result.getData().getSubCode() != 0) {
                                int subCode = result.getData().getSubCode();
                                String msg = result.getData().getMessage();
                                if (subCode == 300255) {
                                    errorInfo.setErrorCode(2002);

                                    msg = formatMessage(entry.message, entry.code);
                                } else {
                                    errorInfo.setErrorCode(subCode);
                                }
                                errorInfo.setErrorMessage(msg);
                                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 136), StringDecryptor.decrypt2(new byte[]{}, 172) + subCode);
                            } else {
                                // Without a sub code, the error code comes from the result's error
                                // value.
                                errorInfo.setErrorCode(result.getError().value());
                                Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 193), StringDecryptor.decrypt2(new byte[]{}, 147) + errorInfo.getErrorCode());
                            }
                        } else {
                            // A null result leaves errorInfo at its defaults, so the logged code
                            // is AdErrorInfo's initial value.
                            Logger.debug(StringDecryptor.decrypt2(new byte[]{}, 203), StringDecryptor.decrypt2(new byte[]{}, 117) + errorInfo.getErrorCode());
                        }
                        entry.data.onFailure(errorInfo);
                    }
                } catch (Exception e) {
                    // An exception anywhere in the load or parse is reported as a failure with a
                    // fixed message.
                    AdErrorInfo errorInfo = new AdErrorInfo();
                    errorInfo.setErrorMessage(StringDecryptor.decrypt2(new byte[]{}, 226));
                    entry.data.onFailure(errorInfo);
                    Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 56), StringDecryptor.decrypt2(new byte[]{}, 212), e);
                } finally {
                    // Because this runs even after an exception, the slot is always freed and
                    // pending entries keep draining.
                    finishRequest(entry);
                }
            }
        });
    }

    /**
     * Null inputs leave adInfo untouched. Missing keys give 0 through optLong and optInt.
     */
    public final void applyConfig(JSONObject adObject, BaseAdInfo adInfo) {
        if (adObject == null || adInfo == null) {
            return;
        }
        try {
            long interval = adObject.optLong(StringDecryptor.decrypt2(new byte[]{}, 166));
            int maxTime = adObject.optInt(StringDecryptor.decrypt2(new byte[]{}, 42));
            adInfo.setRefreshInterval(interval);
            adInfo.setCirculationMaxTime(maxTime);
        } catch (Exception e) {
            Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 5), StringDecryptor.decrypt2(new byte[]{}, 111), e);
        }
    }

    /**
     * Null or invalid responses yield an empty list. An element that cannot be read as a JSON
     * object is logged and skipped, so three entries with a bad second one give two ads.
     */
    public final List<BaseAdInfo> toAdInfoList(JsonAdResponse info) {
        List<BaseAdInfo> adInfoList = new ArrayList<>();
        if (info == null || !info.isValid()) {
            return adInfoList;
        }

        JSONArray adList = info.getAdList();
        // This single response-level object supplies the refresh settings for every ad in the
        // list.
        JSONObject ad = info.getAd();
        for (int i = 0; i < adList.length(); i++) {
            try {
                JSONObject adObject = adList.getJSONObject(i);
                BaseAdInfo adInfo = GsonHolder.getGson().fromJson(adObject.toString(), BaseAdInfo.class);
                applyConfig(ad, adInfo);
                adInfoList.add(adInfo);
            } catch (JSONException e) {
                Logger.errorWithThrowable(StringDecryptor.decrypt2(new byte[]{}, 40), StringDecryptor.decrypt2(new byte[]{}, 151), e);
            }
        }
        return adInfoList;
    }
}
