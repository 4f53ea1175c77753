package constant;

/** The kind of team. */
public enum ModeType {
    Normal(0), Advanced(1);

    private final int value;

    ModeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static ModeType typeOfValue(int value) {
        for (ModeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
