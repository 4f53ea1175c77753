/*
 * Shared request logic for HTTP DNS resolvers. Server discovery and domain resolution requests go
 * to URLs built from hosts that subclasses supply, and they carry signed headers. Each response
 * counts as hijacked unless its signature header verifies against the body. requestServerDiscovery
 * retries by recursing on the same params. requestDomainResolve marks its hosts as pending in
 * DomainRequestRegistry around the request and reports DNS errors, HTTP failures and hijacks
 * through onDnsError, FailureRecorder and onHijackDetected. Both methods return null on failure.
 */
package app.httpdns;

import android.text.TextUtils;
import android.util.Base64;

import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.http.HttpClient;
import com.qiyukf.httpdns.config.HostConfig;
import com.qiyukf.httpdns.model.DnsResult;
import core.ConnectionConfig;
import net.zalrorix.DnsResolver;
import httpdns.DnsRequestParams;
import httpdns.HttpDnsManager;
import logging.DnsLogger;
import pending.DomainRequestRegistry;
import response.HttpResult;
import stats.FailureRecorder;
import util.CollectionUtils;
import util.KeyUtils;
import common.Logs;
import util.IdUtils;
import util.SignUtils;

public abstract class BaseHttpDnsResolver implements HttpDnsResolver {

    private static final String LOG_TAG = "a";

    /**
     * Each failed attempt increments the params' retry count and recurses, and a count above two
     * returns null, so a count starting at zero allows three attempts. On success, the response
     * body is wrapped in a DnsResult with a new request id and the params' network and IP stack
     * types.
     */
    protected final DnsResult requestServerDiscovery(DnsRequestParams serverDiscoveryParams) {

        // 请求服务发现，一共最多3次（第一次访问，加上重试2次，只要有1次成功则返回）
        if (serverDiscoveryParams == null) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(LOG_TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        }

        if (serverDiscoveryParams.getRetryCount() > 2) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(LOG_TAG + "requestServerDiscovery, serverRequestTask is null !");
            }
            return null;
        }

        // An empty host ends discovery with null.
        String currentDiscoveryUrl = getServerDiscoveryHost(serverDiscoveryParams);
        if (TextUtils.isEmpty(currentDiscoveryUrl)) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(LOG_TAG + "requestServerDiscovery, getServerDiscoveryHost is null !");
            }
            return null;
        }

        // Discovery always uses https on port 443 with a fixed path.
        String baseUrl = "https://" + currentDiscoveryUrl + ":443" + "/httpdns/v2/s";
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        getHost();
        HttpResult dnsResult = HttpClient.get(baseUrl, buildHeaders());

        // A transport DNS error, an unsuccessful status or a failed signature check each count as
        // failure and lead to another attempt.
        if (dnsResult.isDnsError() || !dnsResult.isSuccessful() || isHijacked(dnsResult)) {
            // 请求失败的情况，则进行重试操作
            serverDiscoveryParams.incrementRetryCount();
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(LOG_TAG + "requestServerDiscovery, 请求失败，尝试重新请求"
                        + "，index： " + serverDiscoveryParams.getRetryCount());
            }
            return requestServerDiscovery(serverDiscoveryParams);
        }

        DnsLogger logger = Logs.logger;
        if (logger.isEnabled()) {
            logger.debug(LOG_TAG + "requestServerDiscovery, 请求成功： " + dnsResult.getBody());
        }

        return new DnsResult(IdUtils.newRequestId(),
                dnsResult.getBody(),
                serverDiscoveryParams.getNetworkType(),
                serverDiscoveryParams.getIpStackType());

    }

    protected abstract String getHost();

    protected abstract String getServerDiscoveryHost(DnsRequestParams params);

    protected abstract String getDomainHost(boolean isHttp);

    /**
     * Returns the raw response only when it succeeded and passed the signature check. Otherwise it
     * runs the matching callback and returns null.
     */
    protected final HttpResult requestDomainResolve(HostConfig domainRequestTask) throws Exception {
        // 解析方法
        // Header 结构如下
        // ACCEPT-ENCODING : 默认可以设置为 gzip
        // X-SDK-VERSION : {sdk_version}

        if (domainRequestTask == null) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(LOG_TAG + "requestDomainResolve, domainRequestTask is null !");
            }
            return null;
        }

        // When the registry returns no hosts, no request is made.
        List<String> domains = DomainRequestRegistry.getInstance().register(domainRequestTask.getHosts());
        if (CollectionUtils.isEmpty(domains)) {
            return null;
        }
        String url = null;
        String domain = joinHosts(domainRequestTask.getHosts());
        if (!TextUtils.isEmpty(domain)) {

            // The scheme follows isCacheEnabled: true selects plain http, false selects https. The
            // same flag goes to getDomainHost and later to onHijackDetected.
            boolean isHttp = domainRequestTask.isCacheEnabled();
            String httpstr = "https://";
            if (isHttp) {
                httpstr = "http://";
            }
            String currentHost = getDomainHost(isHttp);

            if (!TextUtils.isEmpty(currentHost)) {
                url = httpstr + currentHost + "/httpdns/v2/d?domain=" + domain;
            }
        }
        if (TextUtils.isEmpty(url)) {
            // The hosts registered above are unregistered on this early exit as well as after the
            // request returns.
            DomainRequestRegistry.getInstance().unregister(domains);
            return null;
        }

        DnsResolver.getInstance();
        getHost();
        Map<String, String> headers = buildHeaders();
        // add other headers
        headers.put("X-OS-TYPE", "android");
        // These two headers are added on top of the shared ones, so only resolve requests carry
        // them.
        headers.put("X-SESSION-ID", HttpDnsManager.getInstance().getRequestId());

        HttpResult dnsResult = HttpClient.get(url, headers);
        DomainRequestRegistry.getInstance().unregister(domains);

        // A DNS error goes to onDnsError and records no failure time.
        if (dnsResult.isDnsError()) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug("[requestDomainResolve] isDnsError.");
            }
            onDnsError();
            return null;
        }

        if (!dnsResult.isSuccessful()) {
            // Only unsuccessful responses without a DNS error record a timestamp with
            // FailureRecorder.
            long currentTime = System.currentTimeMillis();
            FailureRecorder.getInstance().recordFailureTime(currentTime);
            return null;
        }

        if (isHijacked(dnsResult)) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug("[requestDomainResolve] isHttpHijacking.");
            }
            onHijackDetected(domainRequestTask.isCacheEnabled());
            return null;
        }
        return dnsResult;
    }

    protected abstract void onHijackDetected(boolean isHttp);

    protected void onDnsError() {
    }

    private static String joinHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return null;
        }
        /* 过滤掉host中多余的http 或https */
        StringBuilder hostsSB = new StringBuilder();
        for (int i = 0; i < hosts.size(); i++) {
            String host = hosts.get(i);
            if (TextUtils.isEmpty(host)) {
                host = null;
            } else {
                if (host.contains("http://")) {
                    host = host.replace("http://", "");
                }
                if (host.contains("https://")) {
                    host = host.replace("https://", "");
                }
            }
            hostsSB.append(host).append(",");

        }
        String joinesHost = hostsSB.toString();
        if (TextUtils.isEmpty(joinesHost)) {
            return null;
        }
        // The list is non-empty at this point, so the text always ends with one trailing comma,
        // which the substring removes.
        return joinesHost.substring(0, joinesHost.length() - 1);
    }

    /**
     * Builds a new mutable map on each call so callers can add their own headers. The same
     * timestamp value goes into both the signature and the timestamp header.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("X-SDK-VERSION", "1.3.0.6");
        headers.put("Host", getHost());

        headers.put("Content-Type", "application/json");
        ConnectionConfig options = DnsResolver.getInstance().getOptions();
        long currentTimestamp = System.currentTimeMillis();
        String appId = options.getAppId();
        headers.put("netease-app", appId);
        headers.put("netease-sign", buildSign(appId, currentTimestamp));
        headers.put("timestamp", String.valueOf(currentTimestamp));
        return headers;
    }

    private static String buildSign(String appId, long currentTimestamp) {
        // The signed text is "httpdns-" followed by the app id, a dash and the timestamp; app id
        // 42 at 1000 ms gives httpdns-42-1000.
        String origin = "httpdns" + "-" + appId + "-" + currentTimestamp;
        return SignUtils.sign(origin);
    }

    /**
     * Returns false, meaning not hijacked, when the result, its headers or its body is missing.
     * Otherwise the response must carry the expected source value, a non-empty nonce and a
     * non-empty signature, and the signature must verify over the body plus the nonce. Any missing
     * header, failed verification or exception counts as hijacked. For multi-valued headers only
     * the last value is read.
     */
    private static boolean isHijacked(HttpResult dnsResult) {
        if (dnsResult == null) {
            return false;
        }
        Map<String, List<String>> respHeaders = dnsResult.getHeaders();
        if (respHeaders == null || respHeaders.isEmpty()) {
            return false;
        }
        String content = dnsResult.getBody();

        if (TextUtils.isEmpty(content)) {
            return false;
        }

        if (!respHeaders.containsKey("httpdns-source")) {
            return true;
        }
        List<String> list = respHeaders.get("httpdns-source");
        if (list == null || list.isEmpty() || !TextUtils.equals(list.get(list.size() - 1), "examplevendor")) {
            return true;
        }

        if (!respHeaders.containsKey("httpdns-nonce")) {
            return true;
        }
        list = respHeaders.get("httpdns-nonce");
        if (list == null || list.isEmpty()) {
            return true;
        }
        String rand = list.get(list.size() - 1);
        if (TextUtils.isEmpty(rand)) {
            return true;
        }


        if (!respHeaders.containsKey("httpdns-sign")) {
            return true;
        }
        list = respHeaders.get("httpdns-sign");
        if (list == null || list.isEmpty()) {
            return true;
        }
        String signature = list.get(list.size() - 1);
        if (TextUtils.isEmpty(signature)) {
            return true;
        }

        boolean isVerify;

        try {
            // The signed payload is the body with the nonce appended.
            String origin = content;
            origin += rand;

            String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAIyYR92tGgfA18aQMOWtbkHNE/"
                    + "Y3w/wMsibUFYrz6Wzoh7O/vO1XOdFF40Im1Wm6emfrBksK4WCMLXUqJ21P4CcCAwEAAQ==";

            if (!TextUtils.isEmpty(publicKey)
                    && !TextUtils.isEmpty(origin)
                    && !TextUtils.isEmpty(signature)) {
                PublicKey pk = KeyUtils.parsePublicKey(publicKey);
                if (pk != null) {
                    Signature sign = Signature.getInstance("MD5withRSA");
                    sign.initVerify(pk);
                    sign.update(origin.getBytes());
                    // The signature header is Base64 and is decoded before verification.
                    byte[] buffer = Base64.decode(signature.getBytes(), Base64.DEFAULT);
                    isVerify = sign.verify(buffer);
                } else {
                    isVerify = false;
                }
            } else {
                isVerify = false;
            }
        } catch (Exception e) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug("[isHttpHijacking] error: " + e.getMessage());
            }
            return true;
        }
        return !isVerify;
    }

}
