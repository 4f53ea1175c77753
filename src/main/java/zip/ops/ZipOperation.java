package zip.ops;

/**
 * List of ZIP Operations
 */
public enum ZipOperation {
    /**
     * NONE stands for no operation rather than an actual ZIP action.
     */
    NONE,
    ADD_ENTRY,
    REMOVE_ENTRY,
    CALCULATE_CRC,
    EXTRACT_ENTRY,
    MERGE_ZIP_FILES,
    SET_COMMENT,
    RENAME_FILE
}
