/*
 * Resolves host names to IPs from a cache first and falls back to batched HTTP-DNS lookups.
 * Callers use the lazily created singleton. init supplies the context and options, attaches the
 * cache DAOs to a SQLite database, and registers for events and network changes. getFirstIp and
 * resolveDomains split names into cache hits, returned at once, and misses, which a background
 * task fetches through HttpDnsManager and reports to a listener. Network-change events rotate the
 * previous and current network types, and prefetchDomains uses the previous type to pick which
 * domains to warm.
 */
package net.zalrorix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import dnsstate.DomainRecordStore;
import network.NetworkDetector;

import callback.ResolveListener;
import server.ServerRequest;

import com.qiyukf.httpdns.domain.DomainInfo;
import com.qiyukf.httpdns.util.NetworkMonitor;

import util.CollectionUtils;
import common.Logs;
import common.NetworkUtils;

import core.ConnectionConfig;
import executor.TaskExecutor;

import dao.DomainDao;
import dao.IpDao;

import db.DnsCacheOpenHelper;

import debug.AppLogger;

import event.EventDispatcher;

import functional.ValueCallback;

import httpdns.HttpDnsManager;
import httpdns.ResultCallback;

import listener.DnsEventListener;

import logging.DnsLogger;

import ixsaza.IpProber;

import provider.DefaultResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DNS 解析服务
 *
 */
public class DnsResolver implements DnsEventListener {

    private static final String TAG = "[" + DnsResolver.class.getSimpleName() + "]";

    private static boolean firstCheck = true;

    /**
     * volatile together with the double check in getInstance ensures other threads see the lazily
     * built instance fully constructed.
     */
    private static volatile DnsResolver instance;

    /**
     * Both start empty. onNetworkChanged rotates them, and prefetchDomains reads the previous one.
     */
    private String preNetworkType = "";
    private String currentNetworkType = "";

    /**
     * 上下文
     */
    private Context context;

    /**
     * 配置
     */
    private ConnectionConfig options;

    /**
     * Set only at the end of init and never set back to false.
     */
    private static boolean initialized = false;

    private ServerRequest cacheConfig;

    private NetworkMonitor networkMonitor;

    private DnsResolver() {
    }

    public static DnsResolver getInstance() {
        if (instance == null) {
            synchronized (DnsResolver.class) {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public final void prefetchDomains() {
        // The domain list is read on the calling thread; the lookup itself runs on the executor,
        // so the call returns immediately.
        final List<String> domainList = DomainRecordStore.getInstance().getDomainList(preNetworkType);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpDnsManager.getInstance().getDomainInfoList(domainList);
            }
        });
    }

    @Override
    public final void refreshCache() {
        // Re-detection runs on the executor, so refreshCache returns at once.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpDnsManager.getInstance().refreshDetection();
            }
        });
    }

    public final String getFirstIp(String domain) {
        return getFirstIp(domain, null);
    }

    /**
     * As getFirstIp(domain); on a miss, the callback later gets the first IP of the fresh answer.
     */
    public final String getFirstIp(String domain, ResultCallback callback) {
        String host;
        if (!TextUtils.isEmpty(domain)) {
            host = domain;
            if (host.contains("http://")) {
                host = host.replace("http://", "");
            }
            if (host.contains("https://")) {
                host = host.replace("https://", "");
            }
        } else {
            // An empty domain leaves host null. dispatchDomains then skips it, so the call returns
            // null and the callback never fires.
            host = null;
        }

        List<String> ips = new ArrayList<>();

        List<String> domainList = new ArrayList<>();
        domainList.add(host);
        //同步调用获取域名解析结果
        Map<String, DomainInfo> resultMap = resolveDomains(domainList, new DnsResolveCallback(this, host, callback));
        if (resultMap != null && resultMap.size() > 0 &&
                resultMap.get(host) != null) {
            ips = resultMap.get(host).getIps();
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug("[getDomainServerIpList] 获取有效缓存, domain: " + domain + "ips: " + ips);
            }
        }
        // Only the first IP is returned. null covers both a miss and a cached entry with no IPs.
        if (!CollectionUtils.isEmpty(ips)) {
            return ips.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns only the cache hits, immediately. If any name misses, a background task fetches the
     * misses and passes hits plus fetched entries to callback. With no misses the callback is
     * never called.
     */
    public final Map<String, DomainInfo> resolveDomains(List<String> domains, ResolveListener callback) {
        if (CollectionUtils.isEmpty(domains)) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(TAG + "getSingleIpByAsync domainList isEmpty.");
            }
            return Collections.emptyMap();
        }
        // Both collections are filled synchronously by dispatchDomains before the task starts. The
        // task copies resolved instead of adding to it, so the worker never modifies the map
        // returned to the caller.
        final Map<String, DomainInfo> resolved = new HashMap<>();
        final Set<String> pending = new HashSet<>();
        dispatchDomains(domains, new ValueCallback<DomainInfo>() {
            @Override
            public void onValue(DomainInfo object) {
                if (object == null) {
                    return;
                }
                resolved.put(object.getDomain(), object);
            }
        }, new ValueCallback<String>() {
            @Override
            public void onValue(String object) {
                pending.add(object);
            }
        });
        // Read on the caller's thread and captured by the task for its detection checks.
        final ConnectionConfig config = getOptions();
        if (CollectionUtils.isEmpty(pending)) {
            return resolved;
        }

        DnsLogger logger = Logs.logger;
        if (logger.isEnabled()) {
            logger.debug(TAG + "needRequestDomainSet is :" + pending.toString());
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 开启探测时，把当前网络缓存中需要探测的域名一并加入请求
                if (config != null && config.isDetectEnabled()) {
                    DomainRecordStore.getInstance();
                    // The network type is read when the task runs, so it may differ from the type
                    // current when resolveDomains was called.
                    String networkType = NetworkUtils.getNetworkType();
                    Map<String, DomainInfo> cacheList = (Map) DomainRecordStore.getCacheMap().get(networkType);
                    final List<String> grayDomains;
                    if (cacheList != null && cacheList.size() != 0) {
                        grayDomains = new ArrayList<>(cacheList.size());
                        for (String aDomain : cacheList.keySet()) {
                            DomainInfo httpDnsDomainInfo = cacheList.get(aDomain);
                            // Only entries cached under the current network type that need a connectivity check
                            // join the request.
                            if (httpDnsDomainInfo != null && httpDnsDomainInfo.needsConnectivityCheck()) {
                                grayDomains.add(httpDnsDomainInfo.getDomain());
                            }
                        }
                    } else {
                        grayDomains = Collections.emptyList();
                    }
                    if (!CollectionUtils.isEmpty(grayDomains)) {
                        //聚合有效的domain
                        pending.addAll(grayDomains);
                    }
                }
                // Makes one batched request for the misses plus any domains due for a check.
                // pending is a Set, so a name in both groups is requested once.
                List<DomainInfo> resolvedList = HttpDnsManager.getInstance().getDomainInfoList(new ArrayList<String>(pending));
                Map<String, DomainInfo> allList = new HashMap<>(resolved);
                if (!CollectionUtils.isEmpty(resolvedList)) {
                    for (DomainInfo domainInfo : resolvedList) {
                        // Fetched entries without a domain are dropped. A fetched entry replaces a
                        // cached hit of the same name in allList. The detect mark is applied again
                        // here because fetched entries never passed through dispatchDomains.
                        if (domainInfo == null || TextUtils.isEmpty(domainInfo.getDomain())) {
                            continue;
                        }
                        if (config != null && config.shouldDetect(domainInfo.getDomain())) {
                            domainInfo.markDetect();
                        }
                        allList.put(domainInfo.getDomain(), domainInfo);
                    }
                }
                // The listener runs on the executor thread and can also receive domains that were
                // added for checking but never requested.
                if (callback != null) {
                    callback.onResult(allList);
                }
            }
        });
        return resolved;
    }

    /**
     * A server discovery succeeded, so requests outside DOMAIN mode may go ahead.
     */
    public final void notifyServerReady() {
        HttpDnsManager.getInstance().markServerOk();
    }

    public final ServerRequest getCacheConfig() {
        return cacheConfig;
    }

    /**
     * Falls back to default options, so calls made before init, or after init with null options,
     * still have a config.
     */
    public final ConnectionConfig getOptions() {
        if (options == null) {
            options = ConnectionConfig.Defaults.create();
        }
        return options;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * 分发域名
     *
     * @param domainList     域名列表
     * @param hitCallback    命中回调
     * @param missingCallback 未命中回调
     */
    private void dispatchDomains(List<String> domainList, ValueCallback<DomainInfo> hitCallback, ValueCallback<String> missingCallback) {
        // Each domain reaches at most one callback. Empty and blacklisted names reach neither, and
        // neither do entries still being detected.
        if (CollectionUtils.isEmpty(domainList)) {
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(TAG + "getDomainDispatchEntity domainList isEmpty.");
            }
            return;
        }
        ConnectionConfig config = getOptions();
        for (String domain : domainList) {
            if (TextUtils.isEmpty(domain)) {
                DnsLogger logger = Logs.logger;
                if (logger.isEnabled()) {
                    logger.debug(TAG + "getSingleIpByAsync domain :" + domain + "isEmpty.");
                }
                continue;
            }

            if (DomainRecordStore.getInstance().isInBlackList(domain)) {
                DnsLogger logger = Logs.logger;
                if (logger.isEnabled()) {
                    logger.debug(TAG + "getSingleIpByAsync domain :" + domain + "isDomainInBlackList.");
                }
                continue;
            }
            // Order matters here: a missing, expired or empty entry counts as a miss before the
            // detecting check, so a stale entry is refetched even while it is being detected.
            DomainInfo domainInfo = DomainRecordStore.getInstance().getDomainInfo(domain);
            //加入待请求队列
            if (domainInfo == null || domainInfo.isExpired() || domainInfo.isEmpty()) {
                if (Logs.logger.isEnabled()) {
                    Logs.logger.debug(TAG + "DomainResolvePreprocessing domain :" + domain + " 加到待请求队列中.");
                }
                missingCallback.onValue(domain);
                continue;
            }

            if (domainInfo.isDetecting()) {
                if (Logs.logger.isEnabled()) {
                    Logs.logger.debug(TAG + "DomainResolvePreprocessing domain :" + domain + " isWaiting.");
                }
                continue;
            }

            //判断是否主动探测
            if (config.shouldDetect(domain)) {
                // A hit that the options select for detection is marked before it is handed out,
                // and it still counts as a hit.
                domainInfo.markDetect();
            }
            hitCallback.onValue(domainInfo);
        }
    }

    public final void init(Context app, ConnectionConfig options) {
        // A null context makes init do nothing, leaving initialized false and the options
        // unchanged.
        if (app == null) {
            return;
        }
        try {
            this.context = app.getApplicationContext();
            // Explicit options replace earlier ones. Null options keep any earlier config and
            // create defaults only when there is none.
            if (options != null) {
                this.options = options;
            } else if (this.options == null) {
                this.options = ConnectionConfig.Defaults.create();
            }
            DnsLogger logger = Logs.logger;
            if (logger.isEnabled()) {
                logger.debug(TAG + "options: " + this.options.toString());
            }

            // The default resolver starts only when no custom resolver is set and the default one
            // is enabled.
            if (this.options.getCustomResolver() == null &&
                    this.options.isDefaultResolverEnabled()) {
                DefaultResolver.getInstance().init(app);
            }

            SQLiteOpenHelper dbHelper = new DnsCacheOpenHelper(this.context);
            // A database failure is logged and init carries on, so initialized can become true
            // without the DAOs attached.
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                DomainDao.getInstance().attach(db);
                IpDao.getInstance().attach(db);
            } catch (Throwable t) {
                Logs.logger.error("[DNSCacheOpenHelper]init, error: ", t);
            }

            // register event
            EventDispatcher.getInstance().register(this);

            networkMonitor = new NetworkMonitor();
            networkMonitor.register(app);

            // Reached only when no step above threw, apart from the database step. Any other
            // exception is logged and leaves initialized as it was.
            initialized = true;
        } catch (Exception e) {
            DnsLogger logger = Logs.logger;
            logger.error(TAG + "init, error: ", e);
        }
    }

    /**
     * 处理网络状态变化事件
     */
    public final void onNetworkChanged() {
        String networkType = NetworkUtils.getNetworkType();
        // The first event after start only records the current type, so startup is not treated as
        // a change.
        if (firstCheck) {
            firstCheck = false;
            currentNetworkType = networkType;
            return;
        }
        // An empty type, meaning no network, or an unchanged type is ignored. Moving from type A
        // to type B stores A as the previous type, clears probe data for A, and notifies the
        // detector and HttpDnsManager.
        if (!TextUtils.isEmpty(networkType) && !networkType.equals(currentNetworkType)) {
            AppLogger.log("networkType : " + networkType + "  preNetworkType : " + currentNetworkType);
            preNetworkType = currentNetworkType;
            currentNetworkType = networkType;
            if (!firstCheck) {
                IpProber.getInstance().clearDomain(preNetworkType);
            }
            NetworkDetector.getInstance().onNetworkChanged();
            HttpDnsManager.getInstance().onNetworkRestored();
        } else {
            AppLogger.log("networkType : " + networkType + "，当前无网或和上次网络相同");
        }
    }
}
