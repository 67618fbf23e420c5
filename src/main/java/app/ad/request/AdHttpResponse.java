/*
 * Holds the status code, message and body stream of one HTTP exchange, which AdRequest reads and
 * parses.
 */
package app.ad.request;

import java.io.InputStream;

public class AdHttpResponse {
    public int statusCode;
    public String message;
    public InputStream body;

    public AdHttpResponse(int statusCode, String message, long bodyLength, InputStream body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }

    public String getMessage() {
        return message;
    }

    public InputStream getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Only exactly 200 counts as success, so a 204 or any other 2xx status is treated as failure.
     */
    public boolean isSuccess() {
        return statusCode == 200;
    }
}
