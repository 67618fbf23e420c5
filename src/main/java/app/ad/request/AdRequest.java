/*
 * Base for one ad API call. Subclasses supply the path, the request and the body parser.
 * executeRequest stores the credentials for this call, builds the request, adds an identifier
 * header and, when it can, a signature. It then runs the request through an HttpExecutor, calls
 * the onResponse hook and classifies the reply. parseResponse turns the reply into a Result:
 * success, or a failure tagged with the first failed check. Any exception along the way becomes an
 * EXCEPTION failure instead of reaching the caller.
 */
package app.ad.request;

import android.content.Context;
import android.text.TextUtils;

import ad.support.Logger;
import ad.support.IdGenerator;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import com.xiaomi.ad.common.io.IoUtils;
import utils.UrlSigner;

import com.miui.zeus.mimo.sdk.server.http.Error;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

import org.json.JSONObject;

public abstract class AdRequest<T extends JsonResponse> {
    public final String baseUrl;
    /**
     * Overwritten by each executeRequest call before signing, so these fields always hold the most
     * recent call's credentials.
     */
    public String sessionToken;
    public String appKey;

    public AdRequest(String baseUrl) {
        // Null and empty URLs are both rejected here, so baseUrl is never empty.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException(XorCipher.decodeXor(new byte[]{}, 49));
        }
        this.baseUrl = baseUrl;
        System.currentTimeMillis();
    }

    /**
     * A null request passes through as null, so a failed buildRequest does not throw here.
     */
    public final HttpRequest addHeaders(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return null;
        }
        String userAgent = getUserAgent();
        httpRequest.b(XorCipher.decodeXor(new byte[]{}, 241), userAgent);
        return httpRequest;
    }

    public final void addSignature(HttpRequest httpRequest) {
        if (httpRequest == null) {
            Logger.warn(getLogTag(), XorCipher.decodeXor(new byte[]{}, 74));
            return;
        }
        // Both values must be non-empty. With either missing, the request is sent without the
        // token and signature headers and only a warning is logged.
        if (!TextUtils.isEmpty(sessionToken) && !TextUtils.isEmpty(appKey)) {
            String sessionToken = this.sessionToken;
            httpRequest.b(StringDecryptor.decrypt2(new byte[]{}, 204), sessionToken);
            // The signature is computed after the identifier header has been added, and the token
            // header is set just before it.
            String signature = UrlSigner.buildSignature(httpRequest.c(), httpRequest.e(), httpRequest.f(), appKey);
            httpRequest.b(StringDecryptor.decrypt2(new byte[]{}, 140), signature);
        } else {
            Logger.warn(getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 160));
        }
    }

    public final Result<T> executeRequest(HttpExecutor httpExecutor, Context context, String sessionToken, String appKey) {
        try {
            this.sessionToken = sessionToken;
            this.appKey = appKey;
            // addHeaders must run before addSignature. If buildRequest returns null, the
            // request.toString() call below throws, and the catch turns that into
            // Result.failure(EXCEPTION).
            HttpRequest request = addHeaders(buildRequest());
            addSignature(request);
            Logger.info(getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 106) + request.toString());
            // Taken just before execution so onResponse can measure how long the request took.
            long startTimeMs = System.currentTimeMillis();
            AdHttpResponse response = httpExecutor.execute(request);
            onResponse(response, startTimeMs);
            return parseResponse(response);
        } catch (Exception e) {
            Logger.errorWithThrowable(getLogTag(), XorCipher.decodeXor(new byte[]{}, 24), e);
        }
        return Result.failure(Error.EXCEPTION);
    }

    public final Result<T> load(Context context, String sessionToken, String appKey) {
        return loadWithExtras(context, sessionToken, appKey, null);
    }

    public final Result<T> loadWithExtras(Context context, String sessionToken, String appKey, JSONObject extras) {
        // Every call uses a new HttpClient. The context and extras arguments are not passed on.
        return executeRequest(new HttpClient(), context, sessionToken, appKey);
    }

    /**
     * Checks run in this order: no body gives NULL_RESPONSE, an unparsable body gives
     * INVALID_RESPONSE, a failed status gives SERVER, and no content gives NO_CONTENT. For
     * example, a server failure that also has an empty ad list is reported as SERVER. Both the
     * SERVER and NO_CONTENT results still carry the parsed object.
     */
    public final Result<T> parseResponse(AdHttpResponse response) {
        String body = readBody(response);
        if (TextUtils.isEmpty(body)) {
            Logger.warn(getLogTag(), XorCipher.decodeXor(new byte[]{}, 41));
            return Result.failure(Error.NULL_RESPONSE);
        }

        T result = parseBody(body);
        if (result == null) {
            Logger.warn(getLogTag(), XorCipher.decodeXor(new byte[]{}, 172));
            return Result.failure(Error.INVALID_RESPONSE);
        }

        if (!result.isSuccess()) {
            Logger.warn(getLogTag(), StringDecryptor.decrypt2(new byte[]{}, 137) + result.getMessage());
            return Result.of(result, Error.SERVER);
        }

        if (!result.isValid()) {
            Logger.warn(getLogTag(), XorCipher.decodeXor(new byte[]{}, 136));
            return Result.of(result, Error.NO_CONTENT);
        }

        return Result.success(result);
    }

    public final String getLogTag() {
        return getApiPath() + XorCipher.decodeXor(new byte[]{}, 95) + StringDecryptor.decrypt2(new byte[]{}, 51);
    }

    public final String getUserAgent() {
        // The header value is a freshly generated ID from IdGenerator on every request, not a
        // fixed user-agent string.
        return IdGenerator.createId();
    }

    public final String readBody(AdHttpResponse response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        byte[] data = IoUtils.readAll(response.getBody());
        if (data == null) return null;
        // The bytes are decoded with the platform default charset.
        String body = new String(data);
        Logger.info(getLogTag(), String.format(StringDecryptor.decrypt2(new byte[]{}, 235), body));
        return body;
    }

    public abstract String getApiPath();

    public abstract HttpRequest buildRequest();

    public abstract T parseBody(String body);

    /**
     * Does nothing by default; subclasses may override it to use the response and start time.
     */
    public void onResponse(AdHttpResponse response, long startTime) {
    }
}
