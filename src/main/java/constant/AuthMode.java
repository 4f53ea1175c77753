package constant;

/** Whether an invitee must agree to join. */
public enum AuthMode {
    NeedAuth(0), NoAuth(1);

    private final int value;

    AuthMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static AuthMode typeOfValue(int value) {
        for (AuthMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
