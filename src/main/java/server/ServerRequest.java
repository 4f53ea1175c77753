package server;

/**
 * The request a server discovery is made for; DnsResolver hands it to each discovery.
 */
public interface ServerRequest {
}
