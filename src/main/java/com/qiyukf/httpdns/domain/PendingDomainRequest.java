package com.qiyukf.httpdns.domain;

import java.util.List;

/**
 * Domains asked for while there was no network.
 */
public final class PendingDomainRequest {
    private final List<String> domains;

    public PendingDomainRequest(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getDomains() {
        return domains;
    }
}
