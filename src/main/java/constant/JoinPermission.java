package constant;

/** Who may change the team's profile. */
public enum JoinPermission {
    Manager(0), All(1);

    private final int value;

    JoinPermission(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static JoinPermission typeOfValue(int value) {
        for (JoinPermission type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
