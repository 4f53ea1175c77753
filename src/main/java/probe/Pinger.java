package probe;

/**
 * Measures the round trip to a host in ms, -1 on failure; getType tells the probe kind.
 */
public abstract class Pinger {
    public abstract int ping(String host);

    public abstract int getType();
}
