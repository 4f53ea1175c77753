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

    private static volatile long settingsTimestamp;
    private static volatile long lastFetchTime;
    private static volatile state.TaskHandle settings;
    private static volatile long contactSyncTime;
    private static volatile String accountId;
    private static volatile long itemTimestamp;
    private static volatile long sessionTimestamp;
    private static volatile long lastSyncTime;
    private static volatile long maxId;

    /** The time of the push settings synced last. */
    public static void setSettingsTimestamp(long time) {
        settingsTimestamp = time;
    }

    /** When the settings were last fetched from the server; 0 until then. */
    public static long getLastFetchTime() {
        return lastFetchTime;
    }

    /** Takes the settings as the ones in force. */
    public static void submit(state.TaskHandle task) {
        settings = task;
        lastFetchTime = currentTime();
    }

    /** The time of the friend list synced last. */
    public static void setContactSyncTime(long time) {
        contactSyncTime = time;
    }

    public static void setAccountId(String id) {
        accountId = id;
    }

    /** The time of the account's config synced last. */
    public static void setItemTimestamp(long time) {
        itemTimestamp = time;
    }

    /** The time of the own user info synced last. */
    public static void setSessionTimestamp(long time) {
        sessionTimestamp = time;
    }

    public static long getSessionTimestamp() {
        return sessionTimestamp;
    }

    /** The time of the newest cached list item synced. */
    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    public static void setLastSyncTime(long time) {
        lastSyncTime = time;
    }

    /** The newest update time of the stick-top sessions stored. */
    public static long getMaxId() {
        return maxId;
    }

    public static void setMaxId(long id) {
        maxId = id;
    }

    private static volatile String syncIdsJson;

    /** The ids of the records stored from single pushes that a later list may bring again (a JSON array). */
    public static String getSyncIdsJson() {
        return syncIdsJson;
    }

    public static void setSyncIdsJson(String json) {
        syncIdsJson = json;
    }
}
