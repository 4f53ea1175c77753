/*
 * Holds resolved DomainInfo records in a static map from network type to a map of domain to
 * record. Get and put use the network type current at the call, while getDomainList and remove
 * take one explicitly. The blacklist check reads the resolver's options on every call.
 */
package dnsstate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.qiyukf.httpdns.domain.DomainInfo;
import common.NetworkUtils;
import net.zalrorix.DnsResolver;

/**
 * Resolved domains, kept per network type (the current one for get and put); blacklisted domains come from the
 * config.
 */
public final class DomainRecordStore {
    private static final DomainRecordStore instance = new DomainRecordStore();
    private static final Map<String, Map<String, DomainInfo>> cacheMap = new ConcurrentHashMap<>();

    public static DomainRecordStore getInstance() {
        return instance;
    }

    public static Map<String, Map<String, DomainInfo>> getCacheMap() {
        return cacheMap;
    }

    public List<String> getDomainList(String networkType) {
        Map<String, DomainInfo> records = cacheMap.get(networkType);
        // Returns a copy of the keys, so callers may change the list freely; an unknown network
        // type gives an empty list.
        return records == null ? new ArrayList<String>() : new ArrayList<>(records.keySet());
    }

    public DomainInfo getDomainInfo(String domain) {
        Map<String, DomainInfo> records = cacheMap.get(NetworkUtils.getNetworkType());
        return records == null ? null : records.get(domain);
    }

    public void put(String domain, DomainInfo info) {
        Map<String, DomainInfo> records = cacheMap.get(NetworkUtils.getNetworkType());
        if (records == null) {
            // The inner map is created under a lock with a second check. That way, two first puts
            // on the same network type share one map instead of one replacing the other's records.
            synchronized (cacheMap) {
                String networkType = NetworkUtils.getNetworkType();
                records = cacheMap.get(networkType);
                if (records == null) {
                    records = new ConcurrentHashMap<>();
                    cacheMap.put(networkType, records);
                }
            }
        }
        records.put(domain, info);
    }

    public void remove(String networkType) {
        cacheMap.remove(networkType);
    }

    public boolean isInBlackList(String domain) {
        return DnsResolver.getInstance().getOptions().getBlackList().contains(domain);
    }
}
