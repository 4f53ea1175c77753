/*
 * Holds one shared DnsLogger created with the name "HttpDns".
 */
package common;

import logging.DnsLogger;

public final class Logs {
    public static final DnsLogger logger = new DnsLogger("HttpDns");
}
