package app.http;

import app.dns.DnsResult;

public interface HttpResultProvider {
    DnsResult getResult();
}
