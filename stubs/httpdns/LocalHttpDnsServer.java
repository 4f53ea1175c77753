// Replacement of the HTTP DNS server (which can't be had): loopback HTTP, the resolve-server list and domain answers.
package httpdns;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import util.SignUtils;

/**
 * Replacement of the HTTP DNS server, on loopback: /httpdns/v2/s names the resolve servers, /httpdns/v2/d?domain=a,b
 * answers the domains it is given IPs for. Requests must carry the app's request signature. It holds no key to
 * sign its answers, so it sends no httpdns-sign header.
 */
public final class LocalHttpDnsServer {
    private final ServerSocket socket;
    private final Map<String, List<String>> ips = new HashMap<>();
    private final List<String> resolveServers = new ArrayList<>();
    public final List<String> requestedDomains = Collections.synchronizedList(new ArrayList<String>());

    public LocalHttpDnsServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    handle(client);
                } catch (IOException | RuntimeException e) {
                    // closed, the client went away, or a request line it can't read
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public LocalHttpDnsServer serve(String domain, String... addresses) {
        ips.put(domain, Arrays.asList(addresses));
        return this;
    }

    public LocalHttpDnsServer resolveServer(String host) {
        resolveServers.add(host);
        return this;
    }

    /** host:port of this server. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** The request headers an app with this id sends, as BaseHttpDnsResolver builds them. */
    public static Map<String, String> signedHeaders(String appId) {
        String time = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("netease-app", appId);
        headers.put("timestamp", time);
        headers.put("netease-sign", SignUtils.sign("httpdns-" + appId + "-" + time));
        return headers;
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String target = in.readLine().split(" ")[1];
        Map<String, String> headers = new HashMap<>();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                reply(client, headers, 400, "bad header line");
                return;
            }
            headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String sign = headers.get("netease-sign");
        if (sign == null || !sign.equals(SignUtils.sign("httpdns-" + headers.get("netease-app") + "-" + headers.get("timestamp")))) {
            reply(client, headers, 403, "bad request signature");
        } else if (target.startsWith("/httpdns/v2/s")) {
            reply(client, headers, 200, new JSONObject(Collections.singletonMap("ipv4", resolveServers)).toString());
        } else if (target.startsWith("/httpdns/v2/d?domain=")) {
            List<Map<String, Object>> dns = new ArrayList<>();
            for (String domain : target.substring(target.indexOf('=') + 1).split(",")) {
                requestedDomains.add(domain);
                if (ips.containsKey(domain)) {
                    Map<String, Object> answer = new HashMap<>();
                    answer.put("domain", domain);
                    answer.put("ipv4", ips.get(domain));
                    answer.put("ttl", 60);
                    dns.add(answer);
                }
            }
            reply(client, headers, 200, new JSONObject(Collections.singletonMap("dns", dns)).toString());
        } else {
            reply(client, headers, 404, "not found");
        }
    }

    private static void reply(Socket client, Map<String, String> request, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + (code == 200 ? "OK" : "Error") + "\r\n");
        String encoding = request.get("accept-encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            head.append("Content-Encoding: gzip\r\n");
        }
        head.append("httpdns-source: examplevendor\r\nhttpdns-nonce: ").append(UUID.randomUUID())
                .append("\r\nContent-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = client.getOutputStream();
        out.write(head.toString().getBytes("UTF-8"));
        out.write(bytes);
        out.flush();
    }
}
