package constant;

/** Who may invite into a team. */
public enum InviteMode {
    Manager(0), All(1);

    private final int value;

    InviteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static InviteMode typeOfValue(int value) {
        for (InviteMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
