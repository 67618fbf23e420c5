package ad.loader.callback;

import ad.support.AppContext;

import text.codec.EncodedStrings;
import text.codec.EncodedStringsExtra;

public class AdRequestFactory {


    public static AdLoadRequest createResponse() {
        if (AppContext.isLogEnabled()) {
            return new AdLoadRequest(EncodedStringsExtra.decode(new byte[]{}, 101));
        } else {
            return new AdLoadRequest(EncodedStrings.decode(new byte[]{}, 164));
        }
    }

}
