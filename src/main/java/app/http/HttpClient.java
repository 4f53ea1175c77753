/*
 * Performs an HTTP GET and returns the outcome as an HttpResult. get first asks the resolver's
 * ConnectionConfig for a result provider. When one is set, its result replaces the network call.
 * Otherwise doRequest opens an HttpURLConnection, applies the caller's headers and the configured
 * timeout, and reads a 200 body together with the response headers. Failures are not thrown to the
 * caller: they come back as results with code -1, or -2 when the host name cannot be resolved.
 */
package app.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import core.ConnectionConfig;
import response.HttpResult;
import net.zalrorix.DnsResolver;
import debug.AppLogger;

public final class HttpClient {
    public static HttpResult get(String url, Map<String, String> headerMap) {
        ConnectionConfig options = DnsResolver.getInstance().getOptions();
        HttpResultProvider provider = options.getResultProvider();
        // When a provider is configured, the url and headers are ignored and no connection is
        // made.
        HttpResult result = (provider != null) ? provider.getResult() : doRequest(url, "GET", headerMap);
        // Covers a provider or request that yields null, so every caller receives a non-null
        // result on which complete has been called.
        if (result == null) {
            result = new HttpResult(-1, "httpEntity is null.");
        }
        result.complete();

        return result;
    }

    private static HttpResult doRequest(final String url, final String httpMethod, Map<String, String> itemHeaderMap) {
        // Starts as a code -1 result with an empty message. This is what is returned for an empty
        // url and for any response code other than 200, because only the 200 branch replaces it.
        HttpResult result = new HttpResult(-1, "");
        if (TextUtils.isEmpty(url)) {
            return result;
        }

        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;

        try {
            if ("GET".equalsIgnoreCase(httpMethod)) {
            }

            URL httpUrl = new URL(url);
            AppLogger.info("httpRequest : " + httpUrl);

            httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
            httpUrlConnection.setRequestMethod(httpMethod);
            if (itemHeaderMap != null) {
                for (Map.Entry<String, String> entry : itemHeaderMap.entrySet()) {
                    httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            ConnectionConfig options = DnsResolver.getInstance().getOptions();
            // The same millisecond value is used for both connecting and reading, so each phase
            // may take up to that long. The value 12000 applies only when no config is available.
            int httpTimeOut = options == null ? 12000 : options.getTimeout();
            httpUrlConnection.setConnectTimeout(httpTimeOut);
            httpUrlConnection.setReadTimeout(httpTimeOut);
            httpUrlConnection.setUseCaches(false);

            if (httpUrlConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) httpUrlConnection;
                // A request sent to a server IP carries the server's name in its Host header; the
                // certificate is checked against that name.
                final String hostHeader = itemHeaderMap != null ? itemHeaderMap.get("Host") : null;
                httpsConn.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public final boolean verify(String host, SSLSession session) {
                        //交给系统去校验
                        HostnameVerifier hv =
                                HttpsURLConnection.getDefaultHostnameVerifier();
                        // Returns false when the platform supplies no default verifier, so the
                        // connection is refused rather than left unchecked.
                        return (hv != null && hv.verify(TextUtils.isEmpty(hostHeader) ? host : hostHeader, session));

                    }
                });
            }

            if ("POST".equals(httpMethod)) {

            }
            int responseCode = httpUrlConnection.getResponseCode();

            if (HttpURLConnection.HTTP_OK == responseCode) {
                // The comparison is exact and case-sensitive, so only a Content-Encoding of
                // exactly gzip is unwrapped; any other value is read as raw bytes.
                if (TextUtils.equals("gzip", httpUrlConnection.getContentEncoding())) {
                    inputStream = new GZIPInputStream(httpUrlConnection.getInputStream());
                } else {
                    inputStream = httpUrlConnection.getInputStream();
                }
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuffer = new StringBuilder();
                String strReadLine;
                // readLine drops line terminators, so a body of a, newline, b is stored as ab.
                while ((strReadLine = bufferedReader.readLine()) != null) {
                    stringBuffer.append(strReadLine);
                }
                String httpRet = stringBuffer.toString();

                result = new HttpResult(url, httpRet, responseCode);
                Map<String, List<String>> headers = httpUrlConnection.getHeaderFields();
                result.setHeaders(headers);
            }

        } catch (UnknownHostException e) {
            // Caught before the general handler so that a failed name lookup is reported with its
            // own code, -2.
            AppLogger.error("UnknownHostException : " + e.toString());
            result = new HttpResult(-2, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("HttpRequestError : " + e.toString());
            result = new HttpResult(-1, e.toString());
        } finally {
            // Runs on success and failure alike. Errors while disconnecting or closing are only
            // logged, so they never replace the result already built.
            if (httpUrlConnection != null) {
                try {
                    httpUrlConnection.disconnect();
                } catch (Exception e) {
                    AppLogger.error("http connection close failed!");
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppLogger.error("http input stream close failed!");
                }
            }
        }

        return result;
    }
}
