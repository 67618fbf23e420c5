/*
 * Sends ad tracking events with the ad's monitor URLs attached. report and trackAsync queue work
 * on ThreadPools.workerExecutor. On the worker thread, buildAction creates an AdAction that
 * carries the ad's pass-back data, reportMonitor picks the monitor URL list matching the event and
 * adds it, and trackAction sends the result. Click URLs first pass through convertUrls and
 * appendParams, which rewrite a JSON query parameter using values from an AdMetrics.
 */
package ad.analytics.tracking;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.GsonHolder;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.xiaomi.analytics.AdAction;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.DeviceInfo;
import ad.support.Logger;
import ad.support.ThreadPools;
import utils.UrlUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告前端监播上报工具类
 */
public class AdTracker<T extends BaseAdInfo> extends BaseAdTracker {

    public AdTracker(Context context, String trackingId) {
        super(context, trackingId);
    }

    /**
     * 执行广告监播上报事件行为
     *
     * @param event 事件类型
     */
    public void report(final AdEvent event, T baseAdInfo) {
        // Passes no AdMetrics, so a CLICK event sent this way carries no click monitor URLs:
        // convertUrls returns null when the AdMetrics is null.
        trackAsync(event, baseAdInfo, null);
    }


    /**
     * 转换Url链接，替换原始参数位置的信息
     *
     * @param makerInfo 点击参数
     * @param urls      转换之前的地址
     * @return 转换之后的地址
     */
    public final List<String> convertUrls(AdMetrics makerInfo, List<String> urls) {
        // Null in gives null out. Empty entries are dropped, so ["", "u"] yields a list of one
        // rewritten URL, and an empty input list gives an empty list.
        if (makerInfo == null || urls == null) {
            return null;
        }
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String clickMonitor = urls.get(i);
            if (!TextUtils.isEmpty(clickMonitor)) {
                clickMonitor = appendParams(clickMonitor, makerInfo);
                strings.add(clickMonitor);
            }
        }
        return strings;
    }


    /**
     * Does nothing when baseAdInfo is null. Events other than the five handled below leave
     * monitorUrls null, so nothing is added to the action.
     */
    public void reportMonitor(AdAction adAction, AdEvent event, AdMetrics dimen, T baseAdInfo) {
        if (baseAdInfo == null) {
            return;
        }
        // 1、根据事件，找到监播链接
        String tagEvent = "";
        List<String> monitorUrls = null;
        // 点击 曝光 开始播放 暂停播放 播放完成
        if (event == AdEvent.CLICK) {
            // tagEvent only labels the log message below and plays no part in which URLs are sent.
            tagEvent = XorCipher.decodeXor(new byte[]{}, 213);
            monitorUrls = convertUrls(dimen, baseAdInfo.getClickMonitorUrls());
        } else if (event == AdEvent.VIEW) {
            tagEvent = XorCipher.decodeXor(new byte[]{}, 253);
            monitorUrls = baseAdInfo.getViewMonitorUrls();
        } else if (event == AdEvent.VIDEO_START) {
            tagEvent = XorCipher.decodeXor(new byte[]{}, 220);
            monitorUrls = baseAdInfo.getPlayMonitorUrls();
        } else if (event == AdEvent.VIDEO_PAUSE) {
            tagEvent = StringDecryptor.decrypt2(new byte[]{}, 115);
            monitorUrls = baseAdInfo.getStopMonitorUrls();
        } else if (event == AdEvent.VIDEO_FINISH) {
            tagEvent = XorCipher.decodeXor(new byte[]{}, 33);
            monitorUrls = baseAdInfo.getFinishMonitorUrls();
        }
        // Only a non-empty list is logged and added. The view, play, pause and finish lists go in
        // as the ad info returns them, with no rewriting.
        if (monitorUrls != null && monitorUrls.size() > 0) {
            String message = StringDecryptor.decrypt2(new byte[]{}, 81)
                    + tagEvent + XorCipher.decodeXor(new byte[]{}, 17) + GsonHolder.getGson()
                    .toJson(monitorUrls);
            Logger.info(StringDecryptor.decrypt2(new byte[]{}, 212), message);
            adAction.addAdMonitor(monitorUrls);
        }

    }

    /**
     * baseAdInfo may be null: the pass-back is then null and reportMonitor returns early, but the
     * event is still sent. dimen is read only to rewrite CLICK URLs.
     */
    public void trackAsync(final AdEvent event, final T baseAdInfo, final AdMetrics dimen) {
        // reportMonitor must fill the action before trackAction sends it; in the other order the
        // event would go out without its monitor URLs.
        ThreadPools.workerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 构建adAction
                final AdAction adAction = buildAction(trackingId, event, dimen, baseAdInfo != null ? baseAdInfo.getAdPassBack() : null);
                // 添加监播链接，添加广告监播地址
                reportMonitor(adAction, event, dimen, baseAdInfo);
                // 上报事件
                trackAction(adAction);
            }
        });
    }

    /**
     * 替换前端监播上报链接中的参数
     *
     * @param url  url地址
     * @param dimen 点击参数
     * @return 返回替换参数后的地址
     */
    public final String appendParams(String url, AdMetrics dimen) {
        Uri uri = null;
        String param = "";
        try {
            uri = Uri.parse(url);
            param = uri.getQueryParameter(XorCipher.decodeXor(new byte[]{}, 190));
        } catch (Exception e) {
            // 解析失败时返回原地址
        }

        // A URL that fails to parse, or that lacks the parameter or has it empty, is returned
        // unchanged.
        if (TextUtils.isEmpty(param)) {
            return url;
        }

        Map<String, String> map = null;
        try {
            // The parameter must be a JSON object of string values. LinkedHashMap keeps the key
            // order, and finalMap keeps it in turn.
            map = new Gson().fromJson(param, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            // 解析失败时返回原地址
        }

        // Invalid JSON leaves map null, so the original URL is returned.
        if (map == null) {
            return url;
        }
        Map<String, String> finalMap = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or value are left out of the rewritten parameter.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)
            ) {
                continue;
            }
            // 未匹配到任何占位符时的默认值
            int parseValue = -999;
            // Checks run in this order and the first match wins; the chosen AdMetrics field goes
            // through DeviceInfo.pxToDp. A value that matches none stays at -999, so {"a":"x"}
            // becomes {"a":"-999"} when "x" contains none of the tested strings.
            if (value.contains(StringDecryptor.decrypt2(new byte[]{}, 162))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.retryCount);
            } else if (value.contains(StringDecryptor.decrypt2(new byte[]{}, 250))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.position);
            } else if (value.contains(StringDecryptor.decrypt2(new byte[]{}, 195))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.loadState);
            } else if (value.contains(XorCipher.decodeXor(new byte[]{}, 1))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.priority);
            } else if (value.contains(XorCipher.decodeXor(new byte[]{}, 152))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.adType);
            } else if (value.contains(XorCipher.decodeXor(new byte[]{}, 5))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.duration);
            } else if (value.contains(XorCipher.decodeXor(new byte[]{}, 177))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.adCount);
            } else if (value.contains(XorCipher.decodeXor(new byte[]{}, 48))) {
                parseValue = DeviceInfo.pxToDp(appContext, dimen.sortIndex);
            }

            finalMap.put(key, String.valueOf(parseValue));
        }

        String param_rr = "";
        try {
            // If encoding throws, param_rr stays empty and the parameter is replaced with an empty
            // string.
            param_rr = URLEncoder.encode(GsonHolder.getGson().toJson(finalMap), XorCipher.decodeXor(new byte[]{}, 68));
        } catch (Exception e) {
        }
        // UrlUtils.replaceParam puts the URL-encoded JSON in place of the named parameter's value
        // in url.
        return UrlUtils.replaceParam(url, XorCipher.decodeXor(new byte[]{}, 246), param_rr);
    }

}
