/*
 * Receives progress from SerialRttTask for one domain and writes it into the stored DomainInfo.
 * After each successful timing it replaces the record's sorted address list with the current
 * ranking; at the end it clears the detecting flag, stores the record again and dispatches it to
 * listeners. Both methods look the record up afresh, so nothing is written if it has been removed
 * meanwhile.
 */
package ixsaza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dnsstate.DomainRecordStore;
import com.qiyukf.httpdns.domain.DomainInfo;
import event.EventDispatcher;
import logging.DnsLogger;
import common.Logs;

final class ProbeCallback implements SerialRttTask.ProbeListener {
    final IpProber prober;

    final String domain;

    ProbeCallback(IpProber scheduler, String domain) {
        this.prober = scheduler;
        this.domain = domain;
    }

    @Override
    public final void onFinished(final List<IxsaZaModel> sortedIpList) {
        DnsLogger logger = Logs.logger;
        if (logger.isEnabled()) {
            logger.info("[" + IpProber.tag + "]SDK 内部跑马结束, domain  " + domain + "; result : "
                    + sortedIpList);
        }
        // Looked up again rather than held, so a record cleared during the timing is not brought
        // back.
        DomainInfo hostObject = DomainRecordStore.getInstance().getDomainInfo(domain);
        if (hostObject != null) {
            hostObject.setDetecting(false);
            DomainRecordStore.getInstance().put(domain, hostObject);
            EventDispatcher.getInstance().dispatchDomainInfo(hostObject);
        }

        if (prober.callback != null) {
            SwitchMaps switchMaps = prober.callback;
        }
    }

    @Override
    public final void onItemDone(IxsaZaModel model,
        List<IxsaZaModel> sortedIpList) {

        // Uses the model's domain, which equals this callback's domain for every model queued by
        // IpProber.
        String domain = model.getDomain();
        DomainInfo hostObject = DomainRecordStore.getInstance().getDomainInfo(domain);
        if (hostObject != null) {

            List<String> ips;
            // An empty ranking stores an empty list, so no address is preferred.
            if (sortedIpList == null || sortedIpList.isEmpty()) {
                //没有可用的ip，将列表置空
                ips = Collections.emptyList();
            } else {
                //将最快的ip信息放在ipList中的第一个
                ips = new ArrayList<>();
                // Copies addresses in ranked order, fastest first, skipping null entries.
                for (int i = 0; i < sortedIpList.size(); i++) {
                    IxsaZaModel order = sortedIpList.get(i);
                    if (order != null) {
                        ips.add(order.getIp());
                    }
                }
            }
            // Each success overwrites the whole list, so the stored order always reflects every
            // success recorded so far.
            hostObject.setSortedIps(ips);
            DomainRecordStore.getInstance().put(domain, hostObject);
        }

    }
}
