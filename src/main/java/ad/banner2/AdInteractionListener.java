/*
 * Receives template-ad callbacks for one AdItem and handles each one. Every callback logs a trace
 * or info message. A click is forwarded to the item, and a show is passed to the daily reporter. A
 * render failure or an SDK error is reported as an error on the item. A dismissal is handed to a
 * DismissAdTask that runs on the main thread, while a load callback only logs.
 */
package ad.banner2;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.manager.AdItem;
import app.ad.stats.DailyAdReporter;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import ad.support.ThreadUtils;
import app.util.Logs;

public class AdInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {
    public final AdItem item;

    public AdInteractionListener( TemplateAdManager controller, AdItem item) {
        this.item = item;
    }

    @Override
    public void onAdClicked() {
        Logs.logTrace(StringDecryptor.decrypt2(new byte[]{}, 24), XorCipher.decodeXor(new byte[]{}, 146));
        item.onClicked();
    }

    @Override
    public void onAdDismissed() {
        String tag = StringDecryptor.decrypt2(new byte[]{}, 226);
        String message = XorCipher.decodeXor(new byte[]{}, 184);
        Logs.logTrace(tag, message);
        // Dismissal cleanup is deferred to the main thread through DismissAdTask, which reads this
        // listener's item field.
        DismissAdTask task = new DismissAdTask(this);
        ThreadUtils.runOnMainThread(task);
        return;
    }

    @Override
    public void onAdLoaded() {
        String tag = XorCipher.decodeXor(new byte[]{}, 90);
        String message = StringDecryptor.decrypt2(new byte[]{}, 113);
        Logs.logTrace(tag, message);
        return;
    }

    @Override
    public void onAdRenderFailed() {
        String tag = StringDecryptor.decrypt2(new byte[]{}, 161);
        String message = XorCipher.decodeXor(new byte[]{}, 7);
        Logs.logInfo(tag, message);
        String errorCode = StringDecryptor.decrypt2(new byte[]{}, 2);
        String errorText = StringDecryptor.decrypt2(new byte[]{}, 208);
        // A render failure carries no SDK error object, so the last two reportError arguments are
        // empty strings.
        item.reportError(errorCode, errorText, "", "");
        return;
    }

    @Override
    public void onAdShow() {
        String tag = XorCipher.decodeXor(new byte[]{}, 51);
        String message = StringDecryptor.decrypt2(new byte[]{}, 101);
        Logs.logTrace(tag, message);
        AdItem shownItem = item;
        // Each show callback passes this listener's item to the daily reporter.
        DailyAdReporter.reportAdInfo(shownItem);
        return;
    }

    @Override
    public void onError(MMAdError error) {
        // The log text joins errorCode, externalErrorCode and errorMessage, separated by decrypted
        // strings.
        String text = XorCipher.decodeXor(new byte[]{}, 155) + error.errorCode
                + StringDecryptor.decrypt2(new byte[]{}, 138) + error.externalErrorCode
                + StringDecryptor.decrypt2(new byte[]{}, 197) + error.errorMessage;
        String tag = XorCipher.decodeXor(new byte[]{}, 197);
        Logs.logInfo(tag, text);
        AdItem failedItem = item;
        String code = String.valueOf(error.errorCode);
        String detail = StringDecryptor.decrypt2(new byte[]{}, 111) + error.externalErrorCode
                + XorCipher.decodeXor(new byte[]{}, 21) + error.errorMessage;
        // Unlike the render-failure path, the second argument is empty. The numeric errorCode goes
        // third, and the external code plus message go fourth as detail.
        failedItem.reportError(XorCipher.decodeXor(new byte[]{}, 7), "", code, detail);
        return;
    }
}
