package zip.ops;

/**
 * State of Worker
 */
public enum WorkerState {
    /**
     * Only two states exist, so any state that is not READY is BUSY.
     */
    READY,
    BUSY
}
