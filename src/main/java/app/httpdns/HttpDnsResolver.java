/*
 * Contract for the resolvers in this package: discover returns a server discovery result and
 * resolve returns the raw domain resolution response. Either may return null.
 */
package app.httpdns;

import com.qiyukf.httpdns.config.HostConfig;
import com.qiyukf.httpdns.model.DnsResult;
import httpdns.DnsRequestParams;
import response.HttpResult;

public interface HttpDnsResolver {

    DnsResult discover(DnsRequestParams serverRequestTask);

    HttpResult resolve(HostConfig domainRequestTask) throws Exception;

}
