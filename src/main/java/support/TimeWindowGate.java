package support;

/**
 * Lets a call through once the window has passed since the last reset (at once before any reset).
 */
public final class TimeWindowGate {
    private final long windowMillis;
    private long resetAt = -1;

    public TimeWindowGate(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    public synchronized boolean allow() {
        return resetAt < 0 || System.currentTimeMillis() - resetAt >= windowMillis;
    }

    public synchronized void reset() {
        resetAt = System.currentTimeMillis();
    }
}
