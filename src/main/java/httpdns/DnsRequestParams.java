/*
 * Mutable holder for one server discovery request. HttpDnsManager.serverRequest fills it through
 * the setters and passes it to the resolver's discover call. It also carries per-family IP lists
 * and a retry counter.
 */
package httpdns;

import android.text.TextUtils;

import server.ServerRequest;

import types.IpStackType;

import java.util.ArrayList;
import java.util.List;

public final class DnsRequestParams {
    private ServerRequest serverRequest;
    /**
     * Both lists start empty and are never null. Their getters return these same lists, not
     * copies, so additions made through a getter show up here too.
     */
    private List<String> ipv4List = new ArrayList<>();
    private List<String> ipv6List = new ArrayList<>();
    private IpStackType networkType;
    private IpStackType ipStackType;
    private String sessionId;
    /**
     * Starts at 0 and only grows, by one per incrementRetryCount call; nothing here resets it.
     */
    private int retryCount = 0;

    public DnsRequestParams() {
    }

    public final IpStackType getIpStackType() {
        return this.ipStackType;
    }

    public final void setServerRequest(ServerRequest serverRequest) {
        this.serverRequest = serverRequest;
    }

    public final void setIpStackType(IpStackType ipStackType) {
        this.ipStackType = ipStackType;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final IpStackType getNetworkType() {
        return this.networkType;
    }

    public final void setNetworkType(IpStackType networkType) {
        this.networkType = networkType;
    }

    public final void addIpv4(String ip) {
        // TextUtils.isEmpty is true for both null and "", so neither value is ever stored in the
        // list.
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        this.ipv4List.add(ip);
    }

    public final List<String> getIpv4List() {
        return this.ipv4List;
    }

    public final void addIpv6(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return;
        }

        this.ipv6List.add(ip);
    }

    public final List<String> getIpv6List() {
        return this.ipv6List;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void incrementRetryCount() {
        ++this.retryCount;
    }
}
