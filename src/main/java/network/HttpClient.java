/*
 * Has only static members. requestUiConfig builds the URL and makes a blocking request on the
 * calling thread, reads the whole body and binds it into a ThemeConfig. It reports the outcome
 * through the callback.
 */
package network;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import conf.ServerConfig;
import app.userinfo.ThemeConfig;
import core.ResultCallback;
import json.JsonBinder;
import util.JsonUtils;

/** The SDK's HTTP requests. */
public final class HttpClient {

    private HttpClient() {
    }

    /**
     * GETs the chat's UI config for this app from the configured server and hands it on as a
     * ThemeConfig; no server configured or a status other than 200 is a failure with that code
     * (-1 without a server).
     */
    public static void requestUiConfig(String appKey, String platform, String packageName, String language,
                                       ServerConfig server, ResultCallback<ThemeConfig> callback) {
        // A missing server or a missing URL fails with -1 before any connection is opened.
        if (server == null || server.uiConfigUrl == null) {
            callback.onFailed(-1);
            return;
        }
        try {
            // appendQueryParameter encodes each value, so a space or '&' in one of them cannot
            // break the query.
            String url = Uri.parse(server.uiConfigUrl).buildUpon()
                    .appendQueryParameter("appKey", appKey)
                    .appendQueryParameter("platform", platform)
                    .appendQueryParameter("packageName", packageName)
                    .appendQueryParameter("language", language)
                    .build().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                // For a status such as 404, onFailed(404) is called and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onFailed(code);
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // The loop ends when read returns 0 or -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                ThemeConfig config = new ThemeConfig();
                JsonBinder.bind(config, JsonUtils.parse(body.toString("UTF-8")));
                callback.onSuccess(config);
            } finally {
                // Runs both after the early return for a non-200 status and after success.
                connection.disconnect();
            }
        } catch (Exception e) {
            // URL, I/O and JSON errors land here, and so does any exception thrown by the
            // callback's onSuccess or onFailed.
            callback.onException(e);
        }
    }
}
