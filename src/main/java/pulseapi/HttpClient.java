/*
 * Sends an upload result to the log-report server as a url-encoded POST form, synchronously on the
 * calling thread. The outcome becomes a callback: onSuccess for status 200, onFailed with any
 * other status, and onException for anything thrown. reportUrl must be set before a call, or the
 * call ends in onException.
 */
package pulseapi;

import android.net.Uri;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import core.ResultCallback;

/** The log-report (pulse) server's requests. */
public final class HttpClient {

    /** Where upload results are reported; a setting (the log-report server's address). */
    public static String reportUrl;

    private HttpClient() {
    }

    /** POSTs the upload's result as a form; 200 is a success with that code, another status a failure. */
    public static void reportUploadResult(String fileUrl, String taskId, long count, String device, String status,
                                          String errorMsg, String appId, ResultCallback<Integer> callback) {
        try {
            // Uri.Builder percent-encodes each value, and getEncodedQuery gives a body such as
            // url=...&taskId=...&size=.... The count is sent under the key size.
            String form = new Uri.Builder().appendQueryParameter("url", fileUrl).appendQueryParameter("taskId", taskId)
                    .appendQueryParameter("size", String.valueOf(count)).appendQueryParameter("device", device)
                    .appendQueryParameter("status", status).appendQueryParameter("errorMsg", errorMsg)
                    .appendQueryParameter("appId", appId).build().getEncodedQuery();
            // A null or malformed reportUrl throws here and is caught below.
            HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Closing the stream before getResponseCode completes the request body.
                // Try-with-resources does this even if write throws.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                // Only 200 counts as success, so 201 or 204 goes to onFailed.
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(code);
                } else {
                    callback.onFailed(code);
                }
            } finally {
                // Runs on success, failure and exception alike, releasing the connection.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Network and URL errors end up here, so nothing propagates to the caller.
            callback.onException(e);
        }
    }
}
