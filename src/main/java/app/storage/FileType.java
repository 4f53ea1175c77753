package app.storage;

/**
 * The directories kept under the storage root; each sub directory ends with a separator.
 */
public enum FileType {
    TYPE_FILE("file/", 10 * 1024 * 1024),
    TYPE_TEMP("temp/", 10 * 1024 * 1024);

    private final String subDir;
    private final long minFreeSpace;

    FileType(String subDir, long minFreeSpace) {
        this.subDir = subDir;
        this.minFreeSpace = minFreeSpace;
    }

    public final String getSubDir() {
        return subDir;
    }

    public final long getMinFreeSpace() {
        return minFreeSpace;
    }
}
