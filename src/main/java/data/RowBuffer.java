package data;

/**
 * A row read whole from a packet, tagged with the kind byte it was created with.
 */
public final class RowBuffer extends DataRow {
    private final byte kind;

    public RowBuffer(byte kind) {
        this.kind = kind;
    }

    public final byte getKind() {
        return kind;
    }
}
