package network;

import java.util.List;

import common.Logs;
import net.zalrorix.DnsResolver;
import servercache.ServerResultCache;
import types.IpStackType;

/**
 * Picks the HTTP DNS server addresses for IP mode: probe and discovery hosts from the configured server IPs, resolve
 * hosts from the last discovery (else the configured IPs). A host with ':' is IPv6.
 */
public final class NetworkDetector {
    private static final NetworkDetector instance = new NetworkDetector();

    public static NetworkDetector getInstance() {
        return instance;
    }

    public String getProbeHost(IpStackType type) {
        return selectDiscoveryHost(type == IpStackType.IPV4, null);
    }

    /**
     * The first configured server of the family not yet in tried, or null.
     */
    public String selectDiscoveryHost(boolean ipv4, List<String> tried) {
        for (String ip : DnsResolver.getInstance().getOptions().getServerIps()) {
            if (ip.contains(":") != ipv4 && (tried == null || !tried.contains(ip))) {
                return ip;
            }
        }
        return null;
    }

    public String getResolveHost(boolean ipv4) {
        String host = ServerResultCache.getInstance().getHost(ipv4);
        return host != null ? host : selectDiscoveryHost(ipv4, null);
    }

    /**
     * The servers found on the network are unknown until the next discovery.
     */
    public void detect() {
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug("[NetworkDetector] no network, servers cleared until the next probe.");
        }
        ServerResultCache.getInstance().clear();
    }

    public void onNetworkChanged() {
        detect();
    }
}
