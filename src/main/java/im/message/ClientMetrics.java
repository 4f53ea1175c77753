package im.message;

/** The time of the own user info the server stored last; reset when the info comes from elsewhere. */
public final class ClientMetrics {

    public static final class Holder {
        public static final ClientMetrics INSTANCE = new ClientMetrics();
    }

    private volatile long uidTime;

    public void recordUid(long time) {
        uidTime = time;
    }

    public void reset() {
        uidTime = 0;
    }
}
