/*
 * Keeps the IPv4 and IPv6 server lists of the last discovery in one shared instance; update
 * replaces both lists from the result's JSON, and getHost hands out the first server of the
 * requested family, all under the instance's lock.
 */
package servercache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import com.qiyukf.httpdns.model.DnsResult;
import common.Logs;

/**
 * The resolve servers of the last discovery (/s). Its body is {"ipv4":[...],"ipv6":[...]}; an empty body keeps none.
 */
public final class ServerResultCache {
    private static final ServerResultCache instance = new ServerResultCache();
    private final List<String> ipv4s = new ArrayList<>();
    private final List<String> ipv6s = new ArrayList<>();

    public static ServerResultCache getInstance() {
        return instance;
    }

    public synchronized void update(DnsResult result) {
        // Clears before parsing, so a body that fails to parse leaves both lists empty rather than
        // stale.
        clear();
        try {
            JSONObject body = new JSONObject(result.getIp());
            addAll(ipv4s, body.optJSONArray("ipv4"));
            addAll(ipv6s, body.optJSONArray("ipv6"));
        } catch (Exception e) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug("[ServerResultCache] no servers in: " + result.getIp());
            }
        }
    }

    private static void addAll(List<String> list, JSONArray array) {
        // optJSONArray gives null for a missing key, and the null check in the loop condition then
        // adds nothing.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    public synchronized String getHost(boolean ipv4) {
        List<String> list = ipv4 ? ipv4s : ipv6s;
        // Null when the family has no servers, for example when asking for IPv6 after a body with
        // only an ipv4 list.
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized void clear() {
        ipv4s.clear();
        ipv6s.clear();
    }
}
