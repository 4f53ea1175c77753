/*
 * Checks HttpClient.get against a local HTTP DNS server and against a closed port. A signed
 * request gets the unzipped body and the response headers, while an unsigned one is refused and
 * reports code -1. A refused connection comes back as an error result that carries the exception
 * name. The second test shows the server answering a malformed header with 400 and still serving
 * the next request.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import httpdns.LocalHttpDnsServer;
import response.HttpResult;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void getReturnsBodyAndHeadersAndErrors() throws Exception {
        LocalHttpDnsServer server = new LocalHttpDnsServer().resolveServer("127.0.0.1");
        try {
            String url = "http://" + server.address() + "/httpdns/v2/s";
            // gzip answer, unzipped by the client
            HttpResult ok = HttpClient.get(url, LocalHttpDnsServer.signedHeaders("app"));
            assertTrue(ok.isSuccessful());
            assertEquals("{\"ipv4\":[\"127.0.0.1\"]}", ok.getBody());
            // Header values come back as a list per header name.
            assertEquals(Collections.singletonList("examplevendor"), ok.getHeaders().get("httpdns-source"));

            // a 403 answer has no body for the caller
            HttpResult refused = HttpClient.get(url, Collections.<String, String>emptyMap());
            assertFalse(refused.isSuccessful());
            assertEquals(-1, refused.getCode());
        } finally {
            server.stop();
        }

        // Port 0 lets the system pick a free port, and closing the socket straight away leaves a
        // port that refuses connections.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpResult error = HttpClient.get("http://127.0.0.1:" + closedPort + "/", null);
        assertEquals(-1, error.getCode());
        // The failure is a refused connection, not a failed name lookup.
        assertFalse(error.isDnsError());
        assertTrue(error.getMessage(), error.getMessage().contains("ConnectException"));
    }

    /** A header line without ':' gets 400, and the server still answers the next request. */
    @Test
    public void dnsServerAnswersAfterABrokenHeaderLine() throws Exception {
        LocalHttpDnsServer server = new LocalHttpDnsServer().resolveServer("127.0.0.1");
        try {
            String[] hostPort = server.address().split(":");
            try (Socket raw = new Socket(hostPort[0], Integer.parseInt(hostPort[1]))) {
                // Only the request line and a header without ':' are sent, with no closing blank
                // line, so the 400 comes from that header line.
                raw.getOutputStream().write("GET /httpdns/v2/s HTTP/1.1\r\nno colon here\r\n".getBytes("UTF-8"));
                assertEquals("HTTP/1.1 400 Error", new BufferedReader(new InputStreamReader(raw.getInputStream(), "UTF-8")).readLine());
            }
            HttpResult ok = HttpClient.get("http://" + server.address() + "/httpdns/v2/s", LocalHttpDnsServer.signedHeaders("app"));
            assertEquals("{\"ipv4\":[\"127.0.0.1\"]}", ok.getBody());
        } finally {
            server.stop();
        }
    }
}
