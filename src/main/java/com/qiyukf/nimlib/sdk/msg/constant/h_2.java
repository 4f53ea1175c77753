package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Session type (SessionTypeEnum).
 */
public enum h_2 {
    None(-1), P2P(0), Team(1), SUPER_TEAM(5), Ysf(10);

    private final int value;

    h_2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static h_2 typeOfValue(int value) {
        for (h_2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
