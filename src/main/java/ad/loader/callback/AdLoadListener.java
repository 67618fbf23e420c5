/*
 * Callback for an ad load's outcome: it receives either a list of loaded ads or an error
 * description.
 */
package ad.loader.callback;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

import error.AdErrorInfo;

public interface AdLoadListener {
    void onAdsLoaded(List<BaseAdInfo> resultList);

    void onFailure(AdErrorInfo errorInfo);
}
