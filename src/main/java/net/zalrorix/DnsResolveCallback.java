/*
 * Turns a batch resolve result into a single-IP answer. When the map has an entry for the stored
 * domain with at least one IP, the first IP goes to the callback. An empty map, a missing entry or
 * an empty IP list produces no callback at all.
 */
package net.zalrorix;

import callback.ResolveListener;
import httpdns.ResultCallback;

import com.qiyukf.httpdns.domain.DomainInfo;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DnsResolveCallback implements ResolveListener {

    final DnsResolver resolver;
    final String domain;
    final ResultCallback callback;

    DnsResolveCallback(DnsResolver resolver, String domain, ResultCallback callback) {
        this.resolver = resolver;
        this.domain = domain;
        this.callback = callback;
    }

    @Override
    public void onResult(Map<String, DomainInfo> result) {
        List<String> ips = new ArrayList<>();
        if (result.size() > 0) {
            DomainInfo domainServerInfo = result.get(domain);
            if (domainServerInfo != null) {
                ips = domainServerInfo.getIps();
            }
            if (callback != null && !CollectionUtils.isEmpty(ips)) {
                callback.onResult(ips.get(0));
            }
        }
    }
}
