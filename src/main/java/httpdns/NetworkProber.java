/*
 * Works out which IP families reach their probe hosts. It pings the IPv4 and IPv6 hosts in
 * parallel on executor threads and waits for both. Then it reports exactly one IpStackType to the
 * callback, on the thread that called probe.
 */
package httpdns;

import net.zalrorix.DnsResolver;

import network.NetworkDetector;

import executor.TaskExecutor;

import java.util.concurrent.CountDownLatch;

import latency.TcpProbe;

import types.IpStackType;

public final class NetworkProber {
    /**
     * Written by the ping tasks and read after latch.await. CountDownLatch makes writes done
     * before countDown visible after await returns.
     */
    private boolean ipv4Fast = false;
    private boolean ipv6Fast = false;
    private ResultCallback callback;

    public NetworkProber(ResultCallback callback) {
        this.callback = callback;
    }

    private void notifyResult(IpStackType type) {
        if (callback != null) {
            callback.onResult(type);
        }
    }

    public final void probe() {
        // With probing disabled, IPV4 is reported at once and nothing is pinged.
        if (!DnsResolver.getInstance().getOptions().isNetworkProbeEnabled()) {
            notifyResult(IpStackType.IPV4);
            return;
        }
        final String ipv4Host = NetworkDetector.getInstance().getProbeHost(IpStackType.IPV4);
        final String ipv6Host = NetworkDetector.getInstance().getProbeHost(IpStackType.IPV6);
        // One count per ping task, so await returns only after both tasks have counted down.
        CountDownLatch latch = new CountDownLatch(2);
        Runnable ipv4Task = new Runnable() {
            public final void run() {
                TcpProbe prober = new TcpProbe();
                int rtt = prober.ping(ipv4Host);
                // -1 means the ping failed; any other result up to 2000 counts as fast.
                if (rtt != -1 && rtt <= 2000) {
                    ipv4Fast = true;
                }
                latch.countDown();
            }
        };
        TaskExecutor.execute(ipv4Task);
        Runnable ipv6Task = new Runnable() {
            public final void run() {
                TcpProbe prober = new TcpProbe();
                int rtt = prober.ping(ipv6Host);
                if (rtt != -1 && rtt <= 2000) {
                    ipv6Fast = true;
                }
                latch.countDown();
            }
        };
        TaskExecutor.execute(ipv6Task);
        try {
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: IPv4 answering 150 and IPv6 returning -1 gives IPV4. Both fast gives
        // IP_DUAL_STACK, and neither gives FAILED.
        if (ipv6Fast && ipv4Fast) {
            notifyResult(IpStackType.IP_DUAL_STACK);
        } else if (ipv6Fast) {
            notifyResult(IpStackType.IPV6);
        } else if (ipv4Fast) {
            notifyResult(IpStackType.IPV4);
        } else {
            notifyResult(IpStackType.FAILED);
        }

    }

    interface ResultCallback {
        void onResult(IpStackType type);
    }
}
