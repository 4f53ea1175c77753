/*
 * Builds the list of addresses to time for one domain from the current network stack, then hands
 * it to a new SerialRttTask on a shared pool of ten threads, with a ProbeCallback that writes the
 * ranking back into the stored record. In dual-stack mode IPv6 addresses are queued first, and
 * IPv4 addresses can carry an extra delay that pushes them down the ranking. The single instance
 * is created lazily with double-checked locking. probeDomain and clearDomain synchronize on the
 * same lock, so the pool is never replaced while a task is submitting its work.
 */
package ixsaza;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dnsstate.DomainRecordStore;
import com.qiyukf.httpdns.domain.DomainInfo;
import httpdns.HttpDnsManager;
import logging.DnsLogger;
import types.IpStackType;
import util.CollectionUtils;
import common.Logs;

/**
 * IP 评分排序工具类，进行 domain 到 ip 列表的评分排序
 */
public class IpProber {
    /**
     * Shared by every task this prober starts; clearDomain shuts it down and replaces it, so work
     * already queued still runs on the old pool while later tasks use the new one.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built object.
     */
    private static volatile IpProber instance;

    private IpProber() {
    }

    public static IpProber getInstance() {
        if (instance == null) {
            synchronized (IpProber.class) {
                if (instance == null) {
                    instance = new IpProber();
                }
            }
        }
        return instance;
    }

    /**
     * Appends one model per address, all with the same domain and extra delay; a null list adds
     * nothing.
     */
    private static void addIps(List<IxsaZaModel> dataModules, String domain, List<String> ips, int delay) {
        if (ips == null) {
            return;
        }
        for (String ip : ips) {
            IxsaZaModel data = new IxsaZaModel(domain, ip, delay);
            dataModules.add(data);
        }
    }

    SwitchMaps callback;
    /**
     * Guards both task start and domain clearing so swapping the executor cannot interleave with
     * submission.
     */
    private static final byte[] lock = new byte[1];
    static final String tag = "c";

    public final void probeDomain(DomainInfo hostObject) {

        if (hostObject == null) {
            return;
        }
        String domain = hostObject.getDomain();
        List<String> ipv4s = hostObject.getIpv4s();
        List<String> ipv6s = hostObject.getIpv6s();
        // Null lists count as zero, so the probe count and the dual-stack check below stay valid.
        int ipv4sSize = ipv4s == null ? 0 : ipv4s.size();
        int ipv6sSize = ipv6s == null ? 0 : ipv6s.size();

        List<IxsaZaModel> toProbeResult = new ArrayList<>();
        final DnsLogger logger = Logs.logger;
        if (logger.isEnabled()) {
            logger.info("[" + tag + "]SDK 内部跑马开始, domain  " + domain
                    + "; ipv4s: " + ipv4s + "; ipv6s: " + ipv6s);
        }

        // The stack type decides which addresses are timed; any other value leaves the list empty
        // and the method returns after logging.
        final IpStackType netType = HttpDnsManager.getInstance().getNetworkType();

        switch (netType) {
            case IPV4:
                // The probe count set on the record equals the number of addresses queued for that
                // stack.
                hostObject.setProbeCount(ipv4sSize);
                addIps(toProbeResult, domain, ipv4s, 0);
                break;
            case IPV6:
                hostObject.setProbeCount(ipv6sSize);
                addIps(toProbeResult, domain, ipv6s, 0);
                break;
            case IP_DUAL_STACK:
                String firstType = hostObject.getFirstType();
                int delay = hostObject.getIpv4Delay();
                hostObject.setProbeCount(ipv4sSize + ipv6sSize);
                //处理ipv6
                addIps(toProbeResult, domain, ipv6s, 0);
                //处理ipv4
                if (TextUtils.equals(firstType, "ipv6") && ipv6sSize > 0) {
                    addIps(toProbeResult, domain, ipv4s, delay);
                } else {
                    addIps(toProbeResult, domain, ipv4s, 0);
                }
                break;
            default:
                break;
        }

        if (CollectionUtils.isEmpty(toProbeResult)) {
            if (logger.isEnabled()) {
                logger.info("[" + tag + "]待探测 ip 数组为空");
            }
            return;
        }

        // Each call creates its own task, so two probes of the same domain run independently and
        // both write to the stored record.
        synchronized (lock) {
            final SerialRttTask task = new SerialRttTask(toProbeResult, executor,
                    new ProbeCallback(this, domain));
            task.startProbing();

        }

    }

    /**
     * After the record is removed, callbacks from tasks still running find no record and write
     * nothing.
     */
    final public void clearDomain(String domain) {
        synchronized (lock) {
            DomainRecordStore.getInstance().remove(domain);
            if (executor != null) {
                executor.shutdown();
                executor = Executors.newFixedThreadPool(10);
            }
        }

    }
}
