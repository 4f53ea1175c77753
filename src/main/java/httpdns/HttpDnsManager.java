/*
 * Coordinates HTTP DNS as one process-wide instance. A network probe (NetworkProber with
 * NetworkProbeCallback) stores the working IP stacks in networkType, the callback sets
 * ipStackType, and serverRequest then fetches a server result through the resolver chosen from
 * ipStackType. getDomainInfoList resolves host lists the same way, but only once canRequestDomain
 * allows it. The paths share fields: sessionId marks the latest probe so older results are
 * dropped, serverOk gates lookups outside DOMAIN mode, and allowHttp is cleared by a hijacking
 * report until the network is restored.
 */
package httpdns;

import com.qiyukf.httpdns.config.HostConfig;
import com.qiyukf.httpdns.domain.DomainInfo;
import com.qiyukf.httpdns.domain.PendingDomainRequest;
import com.qiyukf.httpdns.model.DnsResult;

import net.zalrorix.DnsResolver;

import dnsstate.DomainRecordStore;
import network.NetworkDetector;

import event.EventDispatcher;

import executor.TaskExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ixsaza.IpProber;

import app.httpdns.BaseHttpDnsResolver;
import app.httpdns.DefaultHttpDnsResolver;
import app.httpdns.Ipv4BackupResolver;
import app.httpdns.HttpDnsResolver;
import app.httpdns.Ipv4Resolver;
import app.httpdns.Ipv6Resolver;

import server.ServerRequest;

import servercache.ServerResultCache;

import state.RequestStateManager;

import response.HttpResult;
import types.IpStackType;

import util.CollectionUtils;
import util.IdUtils;
import common.Logs;
import common.NetworkUtils;

public class HttpDnsManager {
    /**
     * Evaluates to "[HttpDnsManager]" and prefixes this class's log lines and those of
     * NetworkProbeCallback.
     */
    static final String TAG = "[" + HttpDnsManager.class.getSimpleName() + "]";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpDnsManager instance;
    /**
     * Cleared at the start of every serverRequest and set true only by markServerOk. When
     * ipStackType is not DOMAIN, canRequestDomain returns this value.
     */
    private boolean serverOk = false;
    /**
     * Package-visible so NetworkProbeCallback can compare it with the id it captured. Each
     * startNetworkProbe replaces it.
     */
    String sessionId = "";
    private String requestId = "";
    DomainRecordStore dnsCache;
    /**
     * Holds the probed network outcome. FAILED or NETWORK_UNKNOWN blocks both server requests and
     * domain lookups.
     */
    IpStackType networkType = IpStackType.NETWORK_UNKNOWN;
    /**
     * Chooses the resolver. It can differ from networkType: both probe starters pass DOMAIN here,
     * while changeToIpRequestMode copies networkType into it.
     */
    IpStackType ipStackType = IpStackType.NETWORK_UNKNOWN;
    private boolean allowHttp = true;

    /**
     * Returns null, rather than throwing, both when the current ipStackType has no resolver and
     * when resolve throws. The caller therefore treats both cases as an unsuccessful lookup.
     */
    private HttpResult getDomainResult(HostConfig config) {
        HttpDnsResolver requestHandler = getRequestHandler(ipStackType);
        if (requestHandler == null) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "getDomainResult, requestHandler is null !");
            }
            return null;
        }
        try {
            return requestHandler.resolve(config);
        } catch (Exception e) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.error(TAG + "getDomainResult error: " + e.getMessage());
            }
            return null;
        }
    }

    public static HttpDnsManager getInstance() {
        if (instance == null) {
            synchronized (HttpDnsManager.class) {
                if (instance == null) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    private HttpDnsManager() {
    }

    final void serverRequest(ServerRequest serverRequest, String sessionId) {
        // Cleared first so lookups outside DOMAIN mode stay blocked while this runs and after any
        // early return below.
        serverOk = false;
        boolean networkAvailable = networkType != IpStackType.FAILED && networkType != IpStackType.NETWORK_UNKNOWN;
        if (!networkAvailable) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "[serverRequest] 当前网络环境不能请求 server: " + networkType);
            }
            return;
        }
        // Read once, so the params and onServerRequested see the same type even if ipStackType is
        // changed meanwhile.
        IpStackType requestHandlerType = ipStackType;
        HttpDnsResolver requestHandler = getRequestHandler(requestHandlerType);
        if (requestHandler == null) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "[serverRequest] getRequestHandler is null.");
            }
            return;
        }
        // A new id is made before discovery, so getRequestId changes even when this attempt fails.
        requestId = UUID.randomUUID().toString();
        DnsRequestParams params = new DnsRequestParams();
        params.setNetworkType(networkType);
        params.setIpStackType(requestHandlerType);
        params.setServerRequest(serverRequest);
        params.setSessionId(sessionId);
        DnsResult result = requestHandler.discover(params);
        if (null == result) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "[serverRequest] /s 请求失败.");
            }
            serverOk = false;
            return;
        }
        // The success steps run only for a non-null result. serverOk is not set here.
        ServerResultCache.getInstance().update(result);
        EventDispatcher.getInstance().dispatchServerResult(result);
        RequestStateManager.getInstance().onServerRequested(requestHandlerType);
        DnsResolver.getInstance().notifyServerReady();
    }

    private void startNetworkProbe(IpStackType initialType) {
        // A new id makes the callback of any probe still running stale, so its result is ignored.
        sessionId = UUID.randomUUID().toString();
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug(TAG + "发起网络环境探测.");
        }
        String currentSessionId = this.sessionId;
        NetworkProber prober = new NetworkProber(new NetworkProbeCallback(this, currentSessionId, initialType));
        // probe waits for both pings and then calls the callback on this same thread.
        // startNetworkProbe therefore blocks its caller until the probe and the server request
        // have finished.
        prober.probe();
    }

    /**
     * A fresh resolver is built on every call. IPV4, IPV6, IP_DUAL_STACK and DOMAIN each map to
     * their own resolver; any other value gives null. A null argument throws NullPointerException
     * from the switch.
     */
    private static HttpDnsResolver getRequestHandler(IpStackType ipStackType) {
        BaseHttpDnsResolver requestHandler;
        switch (ipStackType) {
            case IPV4:
                requestHandler = new Ipv4Resolver();
                break;
            case IPV6:
                requestHandler = new Ipv6Resolver();
                break;
            case IP_DUAL_STACK:
                requestHandler = new Ipv4BackupResolver();
                break;
            case DOMAIN:
                requestHandler = new DefaultHttpDnsResolver();
                break;
            default:
                requestHandler = null;
                break;
        }
        return requestHandler;
    }

    private void changeToIpRequestMode() {
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug(TAG + "changeToIpRequestMode, 切换到 ip 请求模式.");
        }
        // Example: a probe that found IPV6 makes the next resolver an Ipv6Resolver. If networkType
        // is FAILED, serverRequest below returns early.
        ipStackType = networkType;
        RequestStateManager.getInstance().reset();
        // Reuses the current sessionId and runs synchronously on the caller's thread.
        serverRequest(DnsResolver.getInstance().getCacheConfig(), sessionId);
    }

    public final List<DomainInfo> getDomainInfoList(List<String> domainList) {
        // The gates run in order: empty input, no network (the hosts are dispatched as a pending
        // request), the frozen state, then canRequestDomain. Each one that fails returns an empty
        // list.
        if (CollectionUtils.isEmpty(domainList)) {
            return Collections.emptyList();
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            EventDispatcher.getInstance().dispatchPendingRequest(new PendingDomainRequest(domainList));
            return Collections.emptyList();
        }
        if (RequestStateManager.getInstance().isFrozen()) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug("[handlerMultiHttpDNS] 当前处于冻结状态。");
            }
            return Collections.emptyList();
        }
        if (!canRequestDomain()) {
            return Collections.emptyList();
        }
        HostConfig config = new HostConfig();
        config.setHosts(domainList);
        // True only while allowHttp is set and the resolver options have HTTP enabled.
        config.setCacheEnabled(allowHttp && DnsResolver.getInstance().getOptions().isHttpEnabled());
        // A local id, separate from the requestId field; the parsed records are tied to it.
        String requestId = IdUtils.newRequestId();
        HttpResult result = getInstance().getDomainResult(config);
        // 请求成功
        if (null != result && result.isSuccessful()) {
            String response = result.getBody();
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "handlerMultiHttpDNS /d response: " + response);
            }
            List<DomainInfo> list = DomainInfo.parseList(response, requestId);
            Map domain2Ips = new HashMap<>(8);
            if (null != list && !list.isEmpty()) {
                for (DomainInfo domainInfo : list) {
                    if (domainInfo != null) {
                        // 需要进行网络接口联通性的检测
                        if (domainInfo.needsConnectivityCheck()) {
                            // The returned record keeps detecting set. A copy is stored and probed
                            // on an executor thread, so this loop does not wait for the
                            // connectivity check.
                            domainInfo.setDetecting(true);
                            DomainInfo tempRecord = new DomainInfo(domainInfo);
                            Runnable task = new Runnable() {
                                public final void run() {
                                    DomainRecordStore.getInstance().put(tempRecord.getDomain(), tempRecord);
                                    IpProber.getInstance().probeDomain(tempRecord);
                                }
                            };
                            TaskExecutor.execute(task);
                        } else {
                            // Records that need no check are stamped with the probed network type.
                            domainInfo.setNetworkType(getInstance().networkType);
                        }
                        EventDispatcher.getInstance().dispatchDomainInfo(domainInfo);
                        domain2Ips.put(domainInfo.getDomain(), domainInfo.getIps());
                    }
                }
                DnsResolver.getInstance();
                // The parsed list is returned as is; null entries were only skipped by the loop
                // above.
                return list;
            } else {
                return Collections.emptyList();
            }
        } else {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "getDomainInfoList, httpResponse is not success !");
            }
            return Collections.emptyList();
        }
    }

    public final void setIpStackType(IpStackType ipStackType) {
        this.ipStackType = ipStackType;
    }

    public final void onHttpHijacking(boolean hijacking) {
        // true only turns HTTP off, until onNetworkRestored. false switches to IP mode and runs a
        // server request at once on this thread.
        if (hijacking) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "onHttpHijacking, 升级到 https.");
            }
            allowHttp = false;
        } else {
            changeToIpRequestMode();
        }
    }

    public final void refreshDetection() {
        // With a network, the cached server result is cleared and a probe runs on the calling
        // thread, which blocks. Without one, the work is handed to NetworkDetector.
        if (NetworkUtils.isNetworkAvailable()) {
            ServerResultCache.getInstance().clear();
            startNetworkProbe(IpStackType.DOMAIN);
        } else {
            NetworkDetector.getInstance().detect();
        }
    }

    public final void setNetworkType(IpStackType networkType) {
        this.networkType = networkType;
    }

    public final void onNetworkRestored() {
        // HTTP is allowed again right away. The probe runs on the executor so the caller does not
        // wait for it, and the network is checked again when the task runs.
        allowHttp = true;
        Runnable task = new Runnable() {
            public final void run() {
                if (NetworkUtils.isNetworkAvailable()) {
                    startNetworkProbe(IpStackType.DOMAIN);
                }
            }
        };
        TaskExecutor.execute(task);
    }

    public final void markServerOk() {
        serverOk = true;
    }

    public final boolean canRequestDomain() {
        // Example: with networkType IPV4, a DOMAIN ipStackType returns true at once, while an IPV4
        // ipStackType returns serverOk.
        if (networkType == IpStackType.FAILED || networkType == IpStackType.NETWORK_UNKNOWN) {
            // 当前网络环境不能请求
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "ifCanRequestDomain, 当前 currentIpStackType 不允许请求: " + ipStackType);
            }
            return false;
        }
        // 当前使用 domain 请求，直接返回 true
        if (ipStackType == IpStackType.DOMAIN) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(TAG + "ifCanRequestDomain, 当前 use ip type 为 domain，可以发起请求.");
            }
            return true;
        }
        // 探测结束，请求 server 结束，允许请求
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug(TAG + "ifCanRequestDomain, 当前 /s 状态: " + serverOk);
        }
        return serverOk;
    }

    public final void forceIpRequestMode() {
        changeToIpRequestMode();
    }

    public final IpStackType getNetworkType() {
        return networkType;
    }

    public final String getRequestId() {
        // Empty until a serverRequest gets past its handler check.
        return requestId;
    }
}
