package zip.ops;

/**
 * Operation Status
 */
public enum ResultStatus {
    /**
     * Success
     */
    SUCCESS,

    /**
     * Work in progress
     */
    WORK_IN_PROGRESS,

    /**
     * Error
     */
    ERROR,

    /**
     * Cancelled
     */
    CANCELLED
}
