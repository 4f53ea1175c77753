package im.message;

/**
 * A read receipt of one session: the receipt's time, and the time it was recorded under.
 */
public final class ReceiptRecord {
    public final String tag;
    public long timestamp;
    public long time;

    public ReceiptRecord(String tag, long timestamp, long time) {
        this.tag = tag;
        this.timestamp = timestamp;
        this.time = time;
    }
}
