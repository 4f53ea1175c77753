/*
 * Holds the outcome of one HTTP request: the success constructor keeps url, body and code, the
 * failure constructor keeps code and message, and completeTime stays 0 until complete is called.
 */
package response;

import java.util.List;
import java.util.Map;

/**
 * Outcome of one HTTP request: code 200 with body and headers, -1 for a failed request, -2 for an unknown host.
 */
public final class HttpResult {
    private final String url;
    private final String body;
    private final int code;
    private final String message;
    private Map<String, List<String>> headers;
    private long completeTime;

    /**
     * Failure form: url and body are null here, so callers should check the code before reading
     * the body.
     */
    public HttpResult(int code, String message) {
        this.url = null;
        this.body = null;
        this.code = code;
        this.message = message;
    }

    public HttpResult(String url, String body, int code) {
        this.url = url;
        this.body = body;
        this.code = code;
        this.message = null;
    }

    public void complete() {
        completeTime = System.currentTimeMillis();
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only exactly 200 counts as success; any other 2xx code, such as 204, gives false.
     */
    public boolean isSuccessful() {
        return code == 200;
    }

    public boolean isDnsError() {
        return code == -2;
    }

    @Override
    public String toString() {
        // The body and headers are left out of the text.
        return "HttpResult{url=" + url + ", code=" + code + ", message=" + message + ", completeTime=" + completeTime + "}";
    }
}
