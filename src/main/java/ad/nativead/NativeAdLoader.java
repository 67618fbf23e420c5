/*
 * Loads one native ad for a token and reports the outcome to the caller's load listener. loadAd
 * stores the listener, packs the token and an internal callback into an AdEntry, and submits it to
 * the shared AdLoader. That callback moves both outcomes onto the main thread. handleAds takes the
 * first returned info, gives it to the presenter that later tracks shows and clicks through
 * bindView, and wraps it in a NativeAdImpl for the listener. Each loadAd call overwrites the
 * listener field, so results go to the listener from the most recent call.
 */
package ad.nativead;

import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.loader.callback.AdLoadListener;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import ad.support.Logger;
import ad.support.ThreadUtils;
import error.AdErrorInfo;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdLoader {
    /**
     * Read at delivery time, not captured per request; the delivery methods skip it when null.
     */
    public NativeAd.NativeAdLoadListener loadListener;
    /**
     * Built once per loader; it receives the info on success and does all view binding and event
     * tracking.
     */
    public NativeAdPresenter presenter;

    public NativeAdLoader() {
        presenter = new NativeAdPresenter();
    }
    /**
     * Releases the presenter's receivers and pending exposure check; the load listener is left in
     * place.
     */
    public void destroy() {
        if (presenter != null)
            presenter.destroy();
    }

    public final void reportDspWeight(BaseAdInfo adInfo) {
        // Without weights, it logs and returns before any reflection is attempted.
        if (adInfo.getDspWeight() == null) {
            Logger.debug(XorCipher.decodeXor(new byte[] {}, 112),
                    StringDecryptor.decrypt2(new byte[] {}, 198));
            return;
        }

        // Only a listener of the expected class receives the DSP weights, passed in through reflection.
        try {
            if (!loadListener.getClass().toString().contains(StringDecryptor.decrypt2(new byte[] {}, 219))) {
                return;
            }

            Class<?> clazz = Class.forName(StringDecryptor.decrypt2(new byte[] {}, 164));
            String methodName = XorCipher.decodeXor(new byte[] {}, 94);
            // The method is looked up by name with a single JSONArray parameter and invoked on the
            // listener, so the listener must be an instance of the loaded class.
            Method reportWeights = clazz.getMethod(methodName, JSONArray.class);
            reportWeights.setAccessible(true);
            reportWeights.invoke(loadListener, adInfo.getDspWeight());
        } catch (Exception e) {
            Logger.debugWithThrowable(XorCipher.decodeXor(new byte[] {}, 93), StringDecryptor.decrypt2(new byte[] {}, 219), e);
        }
    }

    public void bindView(View view, NativeAd.NativeAdInteractionListener listener) {
        presenter.bindView(view, listener);
    }

    public void loadAd(String token, NativeAd.NativeAdLoadListener listener) {
        loadListener = listener;
        AdEntry entry = new AdEntry();
        // The token travels as the entry's message, with version 1 and code "1".
        entry.version = 1;
        entry.message = token;
        entry.code = String.valueOf(1);
        // Both callbacks repost to the main thread, so handleAds and notifyLoadError touch the
        // listener and presenter only there.
        entry.data = new AdLoadListener() {
            @Override
            public void onFailure(AdErrorInfo error) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadError(error);
                    }
                });
            }

            @Override
            public void onAdsLoaded(List<BaseAdInfo> infos) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAds(infos);
                    }
                });
            }
        };
        // Only submits the request; results come back later through entry.data.
        AdLoader.getInstance().onResult(entry);
    }

    public final void handleAds(List<BaseAdInfo> adInfos) {
        AdErrorInfo errCode = null;
        // Only index 0 is used: a list of three infos delivers just the first. A null list, an
        // empty list or a null first element each produce ERROR_2001.
        if (adInfos != null && adInfos.size() > 0) {
            BaseAdInfo adInfo = adInfos.get(0);
            if (adInfo == null) {
                errCode = new AdErrorInfo(MimoAdError.ERROR_2001);
            } else {
                reportDspWeight(adInfo);
                // The presenter gets the info before onAdLoadSuccess fires, so a bindView made
                // inside that callback already tracks events for this ad.
                presenter.setAdInfo(adInfo);
                NativeAdImpl ad = new NativeAdImpl();
                ad.setAdInfo(adInfo);
                if (loadListener != null) {
                    loadListener.onAdLoadSuccess(ad);
                }
            }
        } else {
            errCode = new AdErrorInfo(MimoAdError.ERROR_2001);
        }

        if (errCode != null) {
            notifyLoadError(errCode);
        }
    }

    /**
     * Unpacks the error into the code and message pair that the listener expects.
     */
    public final void notifyLoadError(AdErrorInfo error) {
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }
}
