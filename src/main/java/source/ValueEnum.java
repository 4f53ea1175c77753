/*
 * Enum of byte-coded values, currently only DEFAULT at zero, with lookup by int.
 */
package source;

public enum ValueEnum {
    DEFAULT((byte) 0x00),
    ;

    private byte value;

    private ValueEnum(byte value) {
        this.value = value;
    }

    public final byte getValue() {
        return this.value;
    }

    /**
     * Truncates the int to a byte before comparing, so 256 matches DEFAULT just like 0 does.
     * Unmatched values return null.
     */
    public static ValueEnum friendSourceOfValue(int value) {
        byte targetValue = (byte) value;
        for (ValueEnum item : values()) {
            if (item.getValue() == targetValue) {
                return item;
            }
        }
        return null;
    }
}
