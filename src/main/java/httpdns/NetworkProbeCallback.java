/*
 * Receives the outcome of one network probe. Results from a superseded probe are dropped.
 * Otherwise it stores the outcome in networkType, sets ipStackType and starts a server request.
 */
package httpdns;

import android.text.TextUtils;

import net.zalrorix.DnsResolver;

import dnsstate.DomainRecordStore;

import types.IpStackType;

import common.Logs;

final class NetworkProbeCallback implements NetworkProber.ResultCallback {
    final HttpDnsManager manager;
    final String sessionId;
    final boolean useInitialType;
    final IpStackType initialType;

    NetworkProbeCallback(HttpDnsManager manager, String sessionId, IpStackType initialType) {
        this.manager = manager;
        this.sessionId = sessionId;
        this.useInitialType = true;
        this.initialType = initialType;
    }

    @Override
    public final void onResult(IpStackType result) {
        // TextUtils.equals handles null. A mismatch means startNetworkProbe ran again after this
        // probe began.
        if (!TextUtils.equals(sessionId, manager.sessionId)) {
            if (Logs.logger.isEnabled()) {
                Logs.logger.debug(HttpDnsManager.TAG + "currentSessionId 发生变化，忽略当前网络探测结果.");
            }
            return;
        }
        // 完成网络环境探测后，获取实际的网络环境
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug(HttpDnsManager.TAG + "网络环境探测結束，真实网络环境：" + result.getName());
        }
        manager.networkType = result;
        // 根据传入的默认值确定最终使用的类型
        if (null != manager.dnsCache) {
            DomainRecordStore cache = manager.dnsCache;
        }
        // The only constructor fixes useInitialType to true, so ipStackType takes initialType
        // (DOMAIN from both callers in HttpDnsManager) while networkType keeps the probe result.
        if (useInitialType) {
            manager.ipStackType = initialType;
        } else {
            manager.ipStackType = result;
        }
        if (Logs.logger.isEnabled()) {
            Logs.logger.debug(HttpDnsManager.TAG + "网络环境探测結束，实际使用：" + manager.ipStackType.getName());
        }
        manager.serverRequest(DnsResolver.getInstance().getCacheConfig(), manager.sessionId);
    }
}
