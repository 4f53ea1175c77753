/*
 * Singleton hub for HTTP DNS events. Each DomainInfo goes straight into DomainRecordStore. A
 * pending request queues its domains and asks every listener to refresh. A server result drains
 * that queue and resolves those domains again on TaskExecutor. The pending set is the only state
 * the two paths share, and it is guarded by its own lock.
 */
package event;

import com.qiyukf.httpdns.domain.DomainInfo;
import com.qiyukf.httpdns.domain.PendingDomainRequest;
import com.qiyukf.httpdns.model.DnsResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import dnsstate.DomainRecordStore;
import executor.TaskExecutor;
import httpdns.HttpDnsManager;
import listener.DnsEventListener;

/**
 * HTTP DNS events: answers go into the record store; domains asked for with no network wait for the next server
 * result, and ask the listeners to refresh.
 */
public final class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final List<DnsEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * This set keeps insertion order and drops duplicates: asking twice for one domain before a
     * result queues it once.
     */
    private final Set<String> pending = new LinkedHashSet<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void register(DnsEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchDomainInfo(DomainInfo info) {
        DomainRecordStore.getInstance().put(info.getDomain(), info);
    }

    public void dispatchPendingRequest(PendingDomainRequest request) {
        synchronized (pending) {
            pending.addAll(request.getDomains());
        }
        for (DnsEventListener listener : listeners) {
            listener.refreshCache();
        }
    }

    public void dispatchServerResult(DnsResult result) {
        final List<String> domains;
        synchronized (pending) {
            // Copying and clearing under one lock hands each queued domain to exactly one server
            // result; the lookup then runs off this thread.
            domains = new ArrayList<>(pending);
            pending.clear();
        }
        if (!domains.isEmpty()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpDnsManager.getInstance().getDomainInfoList(domains);
                }
            });
        }
    }
}
