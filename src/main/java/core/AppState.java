package core;

/**
 * Clock of the SDK.
 */
public final class AppState {

    private static volatile long deleteSyncTime;
    private static volatile long receiptSyncTime;
    private static volatile long lastAckTime;
    private static volatile long roamSyncTime;
    private static volatile long offlineSyncTime;
    private static volatile long stickTopTimestamp;

    private AppState() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The time up to which deletions for self are synced. */
    public static long getDeleteSyncTime() {
        return deleteSyncTime;
    }

    public static void setDeleteSyncTime(long time) {
        deleteSyncTime = time;
    }

    /** The time up to which session receipts are synced. */
    public static long getReceiptSyncTime() {
        return receiptSyncTime;
    }

    public static void setReceiptSyncTime(long time) {
        receiptSyncTime = time;
    }

    /** The time of the last message the server acked. */
    public static long getLastAckTime() {
        return lastAckTime;
    }

    public static void setLastAckTime(long time) {
        lastAckTime = time;
    }

    /** The time up to which sessions read on other devices are synced. */
    public static long getRoamSyncTime() {
        return roamSyncTime;
    }

    public static void setRoamSyncTime(long time) {
        roamSyncTime = time;
    }

    /** The time of the newest offline message synced. */
    public static long getOfflineSyncTime() {
        return offlineSyncTime;
    }

    public static void setOfflineSyncTime(long time) {
        offlineSyncTime = time;
    }

    /** The time of the stick-top sessions synced last. */
    public static long getStickTopTimestamp() {
        return stickTopTimestamp;
    }

    public static void saveStickTopTimestamp(long time) {
        stickTopTimestamp = time;
    }
}
