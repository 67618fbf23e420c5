/*
 * Loads a single template ad for a unit id and later renders it into a container. loadAd stores
 * the listener, wraps the unit id and a callback in an AdEntry and hands it to AdLoader; the
 * callback takes the first ad of the result, reports its DSP weights, and then onLoaded stores it
 * in adInfo and notifies the listener, while every failure path goes through onLoadFailed.
 * renderTemplate passes the stored adInfo to the TemplateAdView, so it needs a successful load
 * first, and destroy releases that view.
 */
package ad.template.presenter;

import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.TemplateAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

import ad.loader.callback.AdLoadListener;
import app.ad.model.AdEntry;
import app.ad.listener.AdLoader;
import ad.support.Logger;
import error.AdErrorInfo;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class TemplateAdPresenter {
    /**
     * Assigned only in onLoaded; it stays null until a load succeeds, and renderTemplate passes it
     * on as it is.
     */
    public BaseAdInfo adInfo;
    public TemplateAdView templateRenderer = new TemplateAdView();
    /**
     * Replaced by each loadAd call, and callbacks read this field when they fire, so a result from
     * an earlier load reaches the latest listener.
     */
    public TemplateAd.TemplateAdLoadListener loadListener;

    public void destroy() {
        Logger.debug(XorCipher.decodeXor(new byte[0], 83), StringDecryptor.decrypt2(new byte[0], 124));
        TemplateAdView templateAdView = this.templateRenderer;
        // The field is public and could have been reassigned to null, hence the check before
        // release.
        if (templateAdView != null) {
            templateAdView.release();
        }
    }

    // Hands the DSP weights to the load listener through a method looked up by reflection,
    // but only if the listener's class name contains the expected marker.
    public final void reportDspWeight(BaseAdInfo baseAdInfo) {
        // Without weights nothing is reported, and the caller still goes on to onLoaded.
        if (baseAdInfo.getDspWeight() == null) {
            Logger.debug(XorCipher.decodeXor(new byte[0], 74), XorCipher.decodeXor(new byte[0], 63));
            return;
        }
        try {
            // Any exception here, including one from a null loadListener, is caught below and only
            // logged, so a failed report never stops the load.
            if (this.loadListener.getClass().toString().contains(StringDecryptor.decrypt2(new byte[0], 44))) {
                String decrypt2 = StringDecryptor.decrypt2(new byte[0], 21);
                // The method is looked up on the named class by a single JSONArray parameter and
                // invoked on the listener, so the listener has to be an instance of that class for
                // the call to succeed.
                Method declaredMethod = Class.forName(decrypt2).getMethod(StringDecryptor.decrypt2(new byte[0], 244), new Class[]{JSONArray.class});
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this.loadListener, new Object[]{baseAdInfo.getDspWeight()});
            }
        } catch (Exception e) {
            Logger.debugWithThrowable(StringDecryptor.decrypt2(new byte[0], 107), XorCipher.decodeXor(new byte[0], 91), e);
        }
    }

    public void renderTemplate(ViewGroup viewGroup, TemplateAd.TemplateAdInteractionListener templateAdInteractionListener) {
        Logger.debug(XorCipher.decodeXor(new byte[0], 107), StringDecryptor.decrypt2(new byte[0], 22));
        this.templateRenderer.showAd(this.adInfo, viewGroup, templateAdInteractionListener);
    }

    /**
     * adInfo is set before the listener hears onAdLoaded, so the listener may call renderTemplate
     * from inside that callback.
     */
    public final void onLoaded(BaseAdInfo baseAdInfo) {
        Logger.debug(XorCipher.decodeXor(new byte[0], 121), StringDecryptor.decrypt2(new byte[0], 188));
        this.adInfo = baseAdInfo;
        TemplateAd.TemplateAdLoadListener templateAdLoadListener = this.loadListener;
        if (templateAdLoadListener != null) {
            templateAdLoadListener.onAdLoaded();
        }
    }

    public final void onLoadFailed(AdErrorInfo adErrorInfo) {
        // The log line joins the code and message; the listener then gets both as separate values,
        // and with no listener the failure is only logged.
        String message = StringDecryptor.decrypt2(new byte[0], 245) + adErrorInfo.getErrorCode() + StringDecryptor.decrypt2(new byte[0], 99) + adErrorInfo.getErrorMessage();
        Logger.error(XorCipher.decodeXor(new byte[0], 135), message);
        TemplateAd.TemplateAdLoadListener templateAdLoadListener = this.loadListener;
        if (templateAdLoadListener != null) {
            templateAdLoadListener.onAdLoadFailed(adErrorInfo.getErrorCode(), adErrorInfo.getErrorMessage());
        }
    }

    public void loadAd(String unitId, TemplateAd.TemplateAdLoadListener templateAdLoadListener) {
        Logger.debug(StringDecryptor.decrypt2(new byte[0], 156), XorCipher.decodeXor(new byte[0], 114));
        this.loadListener = templateAdLoadListener;
        AdEntry adEntry = new AdEntry();
        // The unit id travels in message and the callback in data; version and code are fixed for
        // every request.
        adEntry.version = 1;
        adEntry.message = unitId;
        adEntry.code = String.valueOf(0);
        adEntry.data = new AdLoadListener() {
            @Override
            public void onFailure(AdErrorInfo adErrorInfo) {
                String message = StringDecryptor.decrypt2(new byte[0], 149) + adErrorInfo.getErrorCode();
                Logger.error(StringDecryptor.decrypt2(new byte[0], 210), message);
                TemplateAdPresenter.this.onLoadFailed(adErrorInfo);
            }

            @Override
            public void onAdsLoaded(List<BaseAdInfo> list) {
                // A null or empty list and a null first element each fail with ERROR_2001; only
                // the first ad is used and any others are ignored.
                if (list == null || list.size() <= 0) {
                    TemplateAdPresenter.this.onLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                final BaseAdInfo baseAdInfo = list.get(0);
                if (baseAdInfo == null) {
                    TemplateAdPresenter.this.onLoadFailed(new AdErrorInfo(MimoAdError.ERROR_2001));
                    return;
                }
                Logger.debug(XorCipher.decodeXor(new byte[0], 32), StringDecryptor.decrypt2(new byte[0], 114));
                // Weights are reported before onLoaded, so they reach the listener before
                // onAdLoaded does.
                TemplateAdPresenter.this.reportDspWeight(baseAdInfo);
                TemplateAdPresenter.this.onLoaded(baseAdInfo);
            }
        };
        // Nothing comes back from this call; the outcome arrives only through the callback stored
        // in data.
        AdLoader.getInstance().onResult(adEntry);
    }
}
