package app.team;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Team read receipts by message uuid: read count and receipt version.
 */
public final class ReceiptCache {

    private static final ReceiptCache INSTANCE = new ReceiptCache();

    private final Map<String, int[]> receipts = new ConcurrentHashMap<>();

    public static ReceiptCache getInstance() {
        return INSTANCE;
    }

    /** -1 when no receipt is cached for the message. */
    public int getReadCount(String uuid) {
        int[] receipt = uuid == null ? null : receipts.get(uuid);
        return receipt == null ? -1 : receipt[0];
    }

    /** -1 when no receipt is cached for the message. */
    public int getCachedVersion(String uuid) {
        int[] receipt = uuid == null ? null : receipts.get(uuid);
        return receipt == null ? -1 : receipt[1];
    }
}
