package callback;

import com.qiyukf.httpdns.domain.DomainInfo;

import java.util.Map;

/**
 * Gets the cache hits and fresh answers of a resolveDomains call, by domain.
 */
public interface ResolveListener {
    void onResult(Map<String, DomainInfo> result);
}
