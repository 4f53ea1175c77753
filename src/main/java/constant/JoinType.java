package constant;

/** How a team is joined. */
public enum JoinType {
    Free(0), Apply(1), Private(2);

    private final int value;

    JoinType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static JoinType typeOfValue(int value) {
        for (JoinType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
