/*
 * Resolver that takes its discovery and resolve hosts from NetworkDetector, passing true, and
 * appends port 80 or 443 to match the scheme. Each discovery host chosen is added to the params'
 * IPv6 list, and that list is passed into the next selection. Only http hijacks are reported to
 * HttpDnsManager, always with true.
 */
package app.httpdns;

import com.qiyukf.httpdns.config.HostConfig;
import com.qiyukf.httpdns.model.DnsResult;
import httpdns.DnsRequestParams;
import httpdns.HttpDnsManager;
import network.NetworkDetector;
import response.HttpResult;

public final class Ipv4Resolver extends BaseHttpDnsResolver {
    @Override
    public final DnsResult discover(DnsRequestParams DnsRequestParams) {
       return requestServerDiscovery(DnsRequestParams);
    }

    @Override
    public final HttpResult resolve(HostConfig hostConfig) throws Exception {
        return requestDomainResolve(hostConfig);
    }

    @Override
    protected final String getHost() {
        return "httpdns.example";
    }

    @Override
    protected final String getServerDiscoveryHost(DnsRequestParams DnsRequestParams) {
        // requestServerDiscovery calls this once per attempt, so the list passed in grows by one
        // host per retry.
        String host = NetworkDetector.getInstance().selectDiscoveryHost(true, DnsRequestParams.getIpv6List());
        DnsRequestParams.addIpv6(host);
        return host;
    }

    @Override
    protected final String getDomainHost(boolean isHttp) {
        // For example, a resolve host h with isHttp true gives h:80, and with false gives h:443.
        String host = NetworkDetector.getInstance().getResolveHost(true);
        StringBuilder hostBuilder = new StringBuilder();
        hostBuilder.append(host);
        if (isHttp) {
            hostBuilder.append(":80");
        } else {
            hostBuilder.append(":443");
        }
        return hostBuilder.toString();
    }

    @Override
    protected final void onHijackDetected(boolean isHttp) {
        // 只对 http 做劫持处理
        if (isHttp) {
            HttpDnsManager.getInstance().onHttpHijacking(true);
        }
    }
}
