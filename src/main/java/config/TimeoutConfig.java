package config;

/**
 * How long a sent message's request waits for its ack.
 */
public final class TimeoutConfig {
    public long timeoutMillis;

    public TimeoutConfig(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
