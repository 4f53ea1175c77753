package types;

/**
 * The IP stack a network offers, and the mode HTTP DNS requests use (DOMAIN: by the server's domain name).
 * Parcels store the ordinal, so the order stays fixed.
 */
public enum IpStackType {
    NETWORK_UNKNOWN("unknown"),
    FAILED("failed"),
    IPV4("ipv4"),
    IPV6("ipv6"),
    IP_DUAL_STACK("dual_stack"),
    DOMAIN("domain");

    private final String name;

    IpStackType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
