package app.http;

// The outcome of a request through HttpClientManager: status code (-1 when no answer came), message and body.
public class HttpResponse {
    private int code = -1;
    private String message = "";
    private String body = "";
    private byte[] bodyBytes;

    public int getCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyBytes(byte[] bodyBytes) {
        this.bodyBytes = bodyBytes;
    }
}
