/*
 * Checks the two probes behind HTTP DNS. NetworkProber reports which IP stack can be used, and
 * IpProber checks each IP of a record and clears the record's detecting flag when done. Both run
 * against loopback addresses.
 */
package httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import com.qiyukf.httpdns.domain.DomainInfo;
import core.ConnectionConfig;
import dnsstate.DomainRecordStore;
import ixsaza.IpProber;
import net.zalrorix.DnsResolver;
import types.IpStackType;

@RunWith(RobolectricTestRunner.class)
public class NetworkProbeTest {
    @Test
    public void probesStackAndRanksLoopbackIps() throws Exception {
        // Server IPs are the IPv4 and IPv6 loopback addresses, and the default resolver is
        // switched off.
        DnsResolver.getInstance().init(RuntimeEnvironment.getApplication(), ConnectionConfig.Defaults.create()
                .setDefaultResolverEnabled(false).setServerIps(Arrays.asList("127.0.0.1", "::1")));
        AtomicReference<IpStackType> stack = new AtomicReference<>();
        // The result arrives through the callback and is already set when probe returns. Either
        // IPv4 or dual stack is accepted.
        new NetworkProber(stack::set).probe();
        assertTrue(String.valueOf(stack.get()),
                stack.get() == IpStackType.IPV4 || stack.get() == IpStackType.IP_DUAL_STACK);

        // ranking as HttpDnsManager starts it for a record that needs a connectivity check
        HttpDnsManager.getInstance().setNetworkType(IpStackType.IPV4);
        DomainInfo record = new DomainInfo("rank.test", new ArrayList<>(Arrays.asList("127.0.0.2", "127.0.0.1")),
                new ArrayList<String>(), 60, "request", "ipv4", 0);
        // The record is flagged as detecting and stored before probing, as the manager does; the
        // loop below waits for the prober to clear the flag.
        record.setDetecting(true);
        DomainRecordStore.getInstance().put("rank.test", record);
        IpProber.getInstance().probeDomain(record);
        for (int i = 0; i < 200 && record.isDetecting(); i++) {
            Thread.sleep(50);
        }
        assertFalse(record.isDetecting());
        // Both IPs must remain, each exactly once; their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("127.0.0.1", "127.0.0.2")), new HashSet<>(record.getIps()));
        assertEquals(2, record.getIps().size());
    }
}
