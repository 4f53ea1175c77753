/*
 * Runs DnsResolver against a local HTTP DNS server and checks the lookup path. init probes and
 * enables domain requests, and resolveDomains answers from the cache at once while asking the
 * server in the background. Blacklisted domains are never requested, and unsigned answers are
 * dropped. The test then stores a signed answer through EventDispatcher and shows that later
 * getFirstIp calls are served from that cache without new requests.
 */
package httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.http.HttpClient;
import com.qiyukf.httpdns.domain.DomainInfo;
import core.ConnectionConfig;
import event.EventDispatcher;
import net.zalrorix.DnsResolver;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    @Test
    public void resolvesThroughTheServerCachesAndSkipsBlacklist() throws Exception {
        // Each serve call adds one domain and its IPv4 answer; requestedDomains records every
        // domain the server is asked for.
        LocalHttpDnsServer server = new LocalHttpDnsServer().serve("a.test", "10.0.0.1").serve("b.test", "10.0.0.2");
        try {
            ConnectionConfig options = ConnectionConfig.Defaults.create().setAppId("app")
                    .setServerHost(server.address()).setServerIps(Collections.singletonList("127.0.0.1"))
                    .setBlackList(Collections.singletonList("black.test"));
            DnsResolver resolver = DnsResolver.getInstance();
            resolver.init(RuntimeEnvironment.getApplication(), options);
            // init probes the network and asks the server in domain mode in the background
            for (int i = 0; i < 200 && !HttpDnsManager.getInstance().canRequestDomain(); i++) {
                Thread.sleep(50);
            }
            assertTrue(HttpDnsManager.getInstance().canRequestDomain());

            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<Map<String, DomainInfo>> fresh = new AtomicReference<>();
            // The return value holds only cached hits, which is empty on first use. The callback
            // receives what the server returns, and the latch lets the test wait for it.
            Map<String, DomainInfo> hits = resolver.resolveDomains(Arrays.asList("a.test", "b.test", "black.test"),
                    result -> {
                        fresh.set(result);
                        done.countDown();
                    });
            assertTrue(hits.isEmpty());
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // one signed request for both domains; the blacklisted one is never asked for
            assertEquals(new HashSet<>(Arrays.asList("a.test", "b.test")), new HashSet<>(server.requestedDomains));
            // the answer carries no httpdns-sign (the replacement holds no key), so it is refused as hijacked
            assertTrue(fresh.get().isEmpty());

            // what the server serves, as the client parses and stores it once the signature check has passed
            String body = HttpClient.get("http://" + server.address() + "/httpdns/v2/d?domain=a.test,b.test",
                    LocalHttpDnsServer.signedHeaders("app")).getBody();
            // Each parsed record, tagged with source request, goes through the dispatcher, and the
            // lookups below show it ends up in the resolver's cache.
            for (DomainInfo info : DomainInfo.parseList(body, "request")) {
                EventDispatcher.getInstance().dispatchDomainInfo(info);
            }
            // Snapshot of the request count; any lookup below that reached the server would raise
            // it.
            int asked = server.requestedDomains.size();
            assertEquals("10.0.0.1", resolver.getFirstIp("a.test"));
            // A URL with a scheme resolves to the same entry as the bare host name.
            assertEquals("10.0.0.1", resolver.getFirstIp("https://a.test"));
            assertEquals("10.0.0.2", resolver.getFirstIp("b.test"));
            // The blacklisted name gets null rather than an address.
            assertNull(resolver.getFirstIp("black.test"));
            assertEquals("answers came from the cache", asked, server.requestedDomains.size());
        } finally {
            server.stop();
        }
    }
}
