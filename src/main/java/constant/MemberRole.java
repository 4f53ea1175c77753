package constant;

/** A member's role in a team (the type column of tuser and super_tuser). */
public enum MemberRole {
    Normal(0), Owner(1), Manager(2);

    private final int value;

    MemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Null for a code none of the values holds. */
    public static MemberRole typeOfValue(int value) {
        for (MemberRole type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
