package constant;

/** Who may speak in a team; from MuteNormal up the team is muted. */
public enum MessageMode {
    Normal(0), MuteNormal(1), MuteAll(3);

    private final int value;

    MessageMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static MessageMode typeOfValue(int value) {
        for (MessageMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
