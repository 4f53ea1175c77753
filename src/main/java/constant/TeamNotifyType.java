package constant;

/** Which team messages notify: all, only the owner's and managers', or none. */
public enum TeamNotifyType {
    All(0), Manager(1), Mute(2);

    private final int value;

    TeamNotifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static TeamNotifyType typeOfValue(int value) {
        for (TeamNotifyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
