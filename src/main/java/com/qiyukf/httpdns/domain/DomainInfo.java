/*
 * Holds one domain's resolved addresses and tracks how long they live and how they are ranked.
 * parseList turns the JSON "dns" array into records. It defaults ttl to 60 seconds, firstType to
 * "ipv4" and ipv4Delay to 0, and marks the records that DnsResolver's options want detected.
 * getIps returns the ranked list once setSortedIps has been called, and otherwise the IPv4
 * addresses followed by the IPv6 ones. isExpired measures age from createTime against ttl. The
 * copy constructor copies the address lists but keeps the original's age and ranking state.
 */
package com.qiyukf.httpdns.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.Logs;
import net.zalrorix.DnsResolver;
import types.IpStackType;

/**
 * One domain's answer from the resolve server (/d), whose body is
 * {"dns":[{"domain":..,"ipv4":[..],"ipv6":[..],"ttl":seconds,"firstType":"ipv4"|"ipv6","ipv4Delay":ms}]}.
 * Once ranked by round trip, getIps gives the sorted IPs.
 */
public final class DomainInfo {
    private final String domain;
    private final List<String> ipv4s;
    private final List<String> ipv6s;
    private final long ttl;
    /**
     * Not final because the copy constructor overwrites it after this(...) has set it to the
     * current time.
     */
    private long createTime;
    private final String requestId;
    private final String firstType;
    private final int ipv4Delay;
    /**
     * Null until a ranking is set; from then on getIps returns a copy of this list instead of the
     * raw addresses.
     */
    private List<String> sortedIps;
    private IpStackType networkType;
    private boolean detect;
    private boolean detecting;
    private int probeCount;

    public DomainInfo(String domain, List<String> ipv4s, List<String> ipv6s, long ttl, String requestId,
                      String firstType, int ipv4Delay) {
        this.domain = domain;
        this.ipv4s = ipv4s;
        this.ipv6s = ipv6s;
        this.ttl = ttl;
        this.requestId = requestId;
        this.firstType = firstType;
        this.ipv4Delay = ipv4Delay;
        // Starts the TTL clock when the record is built. For example, a record created at time t
        // with ttl 60 expires once the clock passes t + 60000 ms.
        this.createTime = System.currentTimeMillis();
    }

    public DomainInfo(DomainInfo other) {
        this(other.domain, new ArrayList<>(other.ipv4s), new ArrayList<>(other.ipv6s), other.ttl, other.requestId,
                other.firstType, other.ipv4Delay);
        // Keeps the original's creation time, so copying a record does not extend its lifetime.
        this.createTime = other.createTime;
        // The ranked list is shared by reference, unlike ipv4s and ipv6s, which are copied.
        this.sortedIps = other.sortedIps;
        this.networkType = other.networkType;
        this.detect = other.detect;
        this.detecting = other.detecting;
        this.probeCount = other.probeCount;
    }

    /**
     * Null when the body isn't such JSON. Records of domains the config detects are marked for ranking.
     */
    public static List<DomainInfo> parseList(String response, String requestId) {
        try {
            // A missing "dns" key, an item that isn't an object, or an item without "domain"
            // throws. The catch below then returns null for the whole body, so there are no
            // partial results. Every record gets the caller's requestId.
            JSONArray dns = new JSONObject(response).getJSONArray("dns");
            List<DomainInfo> list = new ArrayList<>(dns.length());
            for (int i = 0; i < dns.length(); i++) {
                JSONObject item = dns.getJSONObject(i);
                DomainInfo info = new DomainInfo(item.getString("domain"), strings(item.optJSONArray("ipv4")),
                        strings(item.optJSONArray("ipv6")), item.optLong("ttl", 60), requestId,
                        item.optString("firstType", "ipv4"), item.optInt("ipv4Delay", 0));
                if (DnsResolver.getInstance().getOptions().shouldDetect(info.domain)) {
                    info.markDetect();
                }
                list.add(info);
            }
            return list;
        } catch (Exception e) {
            Logs.logger.error("[DomainInfo] parseList error: " + e.getMessage());
            return null;
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        // A missing "ipv4" or "ipv6" key arrives here as null and yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getIpv4s() {
        return ipv4s;
    }

    public List<String> getIpv6s() {
        return ipv6s;
    }

    public List<String> getIps() {
        if (sortedIps != null) {
            return new ArrayList<>(sortedIps);
        }
        // The IPv4 addresses come first. A fresh list is returned, so callers can change it
        // without touching this record.
        List<String> ips = new ArrayList<>(ipv4s);
        ips.addAll(ipv6s);
        return ips;
    }

    public void setSortedIps(List<String> sortedIps) {
        this.sortedIps = sortedIps;
    }

    public String getFirstType() {
        return firstType;
    }

    public int getIpv4Delay() {
        return ipv4Delay;
    }

    public void setNetworkType(IpStackType networkType) {
        this.networkType = networkType;
    }

    public void setProbeCount(int probeCount) {
        this.probeCount = probeCount;
    }

    public void markDetect() {
        detect = true;
    }

    public boolean needsConnectivityCheck() {
        return detect;
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public boolean isExpired() {
        // ttl is in seconds, so it is scaled to ms. With ttl 60 the record counts as expired only
        // when more than 60000 ms have passed since createTime.
        return System.currentTimeMillis() > createTime + ttl * 1000;
    }

    public boolean isEmpty() {
        // True only when neither family has any address.
        return ipv4s.isEmpty() && ipv6s.isEmpty();
    }

    @Override
    public String toString() {
        return "DomainInfo{domain=" + domain + ", ips=" + getIps() + ", ttl=" + ttl + ", requestId=" + requestId
                + ", networkType=" + networkType + ", probeCount=" + probeCount + "}";
    }
}
