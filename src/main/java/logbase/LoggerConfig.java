package logbase;

/**
 * Where and how a Logger writes: its file, level and size limits.
 */
public final class LoggerConfig {

    /**
     * Handed to Logger.init; nothing in the tree listens to the writer yet.
     */
    public interface Listener {
    }

    final String tag;
    final String dir;
    final String fileName;
    final int level;
    final int capacity;
    final int minFreeSpace;
    final boolean isClear;
    final Listener listener;

    LoggerConfig(String tag, String dir, String fileName, int level, int capacity, int minFreeSpace, boolean isClear, Listener listener) {
        this.tag = tag;
        this.dir = dir;
        this.fileName = fileName;
        this.level = level;
        this.capacity = capacity;
        this.minFreeSpace = minFreeSpace;
        this.isClear = isClear;
        this.listener = listener;
    }
}
