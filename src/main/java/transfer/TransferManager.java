package transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The running attachment transfers (uploads and downloads), by message uuid.
 */
public final class TransferManager {

    private static volatile TransferManager instance;

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }
        return instance;
    }

    public void cancelAll() {
        for (Task task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
    }

    /** A transfer that stops at its next step once cancelled. */
    public static class Task {
        private volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }
}
