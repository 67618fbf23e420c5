/*
 * Builds an AdLoadRequest from one of two decrypted strings, chosen by whether AppContext reports
 * logging enabled.
 */
package ad.loader.callback;

import ad.support.AppContext;

import app.crypto.StringDecryptor;

public class AdRequestFactory {


    public static AdLoadRequest createResponse() {
        if (AppContext.isLogEnabled()) {
            return new AdLoadRequest(StringDecryptor.decrypt2(new byte[]{}, 101));
        } else {
            return new AdLoadRequest(StringDecryptor.decrypt2(new byte[]{}, 164));
        }
    }

}
