package constant;

/** How a join request is verified. */
public enum ProtocolType {
    Free(0), Apply(1), Private(2);

    private final int value;

    ProtocolType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static ProtocolType typeOfValue(int value) {
        for (ProtocolType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
