/*
 * Pairs read-only and read-write modes with their short string forms, returned by getValue.
 */
package zip.model;

public enum FileMode {
    READ("r"),
    WRITE("rw");

    private String value;

    FileMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
