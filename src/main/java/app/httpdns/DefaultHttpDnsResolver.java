/*
 * Resolver that uses one fixed host for both the Host header and the resolve URL: the configured
 * server host if set, otherwise a built-in default. discover makes no request and returns a
 * DnsResult with an empty body. A DNS error switches HttpDnsManager into IP request mode, and a
 * hijack is reported on either scheme.
 */
package app.httpdns;

import android.text.TextUtils;

import com.qiyukf.httpdns.config.HostConfig;
import com.qiyukf.httpdns.model.DnsResult;
import core.ConnectionConfig;
import net.zalrorix.DnsResolver;
import httpdns.DnsRequestParams;
import httpdns.HttpDnsManager;
import response.HttpResult;
import util.IdUtils;

public final class DefaultHttpDnsResolver extends BaseHttpDnsResolver {
    private static final String LOG_TAG = HostConfig.class.getSimpleName();

    /**
     * Replaced in the constructor when the options carry a non-empty server host.
     */
    private String host = "httpdns.example";

    public DefaultHttpDnsResolver() {
        super();
        ConnectionConfig options = DnsResolver.getInstance().getOptions();
        if (options != null && !TextUtils.isEmpty(options.getServerHost())) {
            host = options.getServerHost();
        }
    }

    @Override
    public final DnsResult discover(DnsRequestParams DnsRequestParams) {
        return new DnsResult(IdUtils.newRequestId(), "", DnsRequestParams.getNetworkType(), DnsRequestParams.getIpStackType());
    }

    @Override
    public final HttpResult resolve(HostConfig hostConfig) throws Exception {
        return requestDomainResolve(hostConfig);
    }

    @Override
    protected final String getHost() {
        return host;
    }

    @Override
    protected final String getDomainHost(boolean isHttp) {
        // The same host serves http and https with no port appended, so the scheme's default port
        // applies.
        return host;
    }

    @Override
    protected final String getServerDiscoveryHost(DnsRequestParams DnsRequestParams) {
        // discover here never calls requestServerDiscovery, so this value is not used by this
        // class.
        return null;
    }

    @Override
    protected final void onDnsError() {
        HttpDnsManager.getInstance().forceIpRequestMode();
    }

    /**
     * Unlike the IPv4 and IPv6 resolvers, this one reports hijacks on https as well as http,
     * passing the flag through.
     */
    @Override
    protected final void onHijackDetected(boolean isHttp) {
        // http 被劫持事件通知
        HttpDnsManager.getInstance().onHttpHijacking(isHttp);
    }
}
