/*
 * Runs a prepared request and returns its status, message and body.
 */
package app.ad.request;

import com.miui.zeus.mimo.sdk.server.http.HttpRequest;

public interface HttpExecutor {
    AdHttpResponse execute(HttpRequest request);
}
