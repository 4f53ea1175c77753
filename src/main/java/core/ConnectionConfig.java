/*
 * Holds mutable HTTP DNS settings set through chained setters, each of which returns the same
 * instance so calls can be strung together. Lists and plugged-in objects are kept as the
 * references passed in and handed back as they are, so a caller that edits a returned list changes
 * the settings. Detection is gated by a flag and a domain list together, and toString prints only
 * part of the fields for logs.
 */
package core;

import java.util.ArrayList;
import java.util.List;

import app.http.HttpResultProvider;
import app.httpdns.HttpDnsResolver;

/**
 * HTTP DNS settings. serverHost is the resolve server used by domain (DefaultHttpDnsResolver), serverIps the
 * servers used by IP (discovery and probe hosts); both point at this machine in runs and tests.
 */
public final class ConnectionConfig {
    private String appId = "";
    /**
     * Default used until setTimeout replaces it.
     */
    private int timeout = 12000;
    private String serverHost;
    /**
     * Starts as an empty mutable list; setServerIps stores the caller's list itself rather than a
     * copy, and getServerIps returns that same list, as do the blacklist accessors.
     */
    private List<String> serverIps = new ArrayList<>();
    private List<String> blackList = new ArrayList<>();
    private List<String> detectDomains = new ArrayList<>();
    private boolean detectEnabled = false;
    private boolean httpEnabled = true;
    private boolean networkProbeEnabled = true;
    private boolean defaultResolverEnabled = true;
    private HttpDnsResolver customResolver;
    private HttpResultProvider resultProvider;

    /**
     * Gives a new instance on each call, holding the field defaults above, so no two callers share
     * one.
     */
    public static final class Defaults {
        public static ConnectionConfig create() {
            return new ConnectionConfig();
        }
    }

    public String getAppId() {
        return appId;
    }

    public ConnectionConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public ConnectionConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public String getServerHost() {
        return serverHost;
    }

    public ConnectionConfig setServerHost(String serverHost) {
        this.serverHost = serverHost;
        return this;
    }

    public List<String> getServerIps() {
        return serverIps;
    }

    public ConnectionConfig setServerIps(List<String> serverIps) {
        this.serverIps = serverIps;
        return this;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public ConnectionConfig setBlackList(List<String> blackList) {
        this.blackList = blackList;
        return this;
    }

    public boolean isDetectEnabled() {
        return detectEnabled;
    }

    /**
     * Domains whose IPs are ranked by round trip once resolved.
     */
    public ConnectionConfig setDetect(boolean detectEnabled, List<String> detectDomains) {
        // Flag and list are replaced together; a null list is only read when the flag is true,
        // through shouldDetect.
        this.detectEnabled = detectEnabled;
        this.detectDomains = detectDomains;
        return this;
    }

    public boolean shouldDetect(String domain) {
        // The flag is checked first, so with detection off a null domain list is never touched;
        // with it on, contains matches by equals, so "Example.com" and "example.com" differ.
        return detectEnabled && detectDomains.contains(domain);
    }

    public boolean isHttpEnabled() {
        return httpEnabled;
    }

    public ConnectionConfig setHttpEnabled(boolean httpEnabled) {
        this.httpEnabled = httpEnabled;
        return this;
    }

    public boolean isNetworkProbeEnabled() {
        return networkProbeEnabled;
    }

    public ConnectionConfig setNetworkProbeEnabled(boolean networkProbeEnabled) {
        this.networkProbeEnabled = networkProbeEnabled;
        return this;
    }

    public boolean isDefaultResolverEnabled() {
        return defaultResolverEnabled;
    }

    public ConnectionConfig setDefaultResolverEnabled(boolean defaultResolverEnabled) {
        this.defaultResolverEnabled = defaultResolverEnabled;
        return this;
    }

    public HttpDnsResolver getCustomResolver() {
        return customResolver;
    }

    public ConnectionConfig setCustomResolver(HttpDnsResolver customResolver) {
        this.customResolver = customResolver;
        return this;
    }

    public HttpResultProvider getResultProvider() {
        return resultProvider;
    }

    public ConnectionConfig setResultProvider(HttpResultProvider resultProvider) {
        this.resultProvider = resultProvider;
        return this;
    }

    @Override
    public String toString() {
        // Prints the app id, timeout, server host, server IPs, blacklist and three flags; detect
        // domains, the default-resolver flag and both plugged-in objects are left out.
        return "ConnectionConfig{appId=" + appId + ", timeout=" + timeout + ", serverHost=" + serverHost
                + ", serverIps=" + serverIps + ", blackList=" + blackList + ", detect=" + detectEnabled
                + ", http=" + httpEnabled + ", networkProbe=" + networkProbeEnabled + "}";
    }
}
