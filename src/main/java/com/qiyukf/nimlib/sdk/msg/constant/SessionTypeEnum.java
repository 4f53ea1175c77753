/*
 * Session kinds with codes from -1 (None) to 10. typeOfValue returns null for an unknown code such
 * as 2, not None.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Session type.
 */
public enum SessionTypeEnum {
    None(-1), P2P(0), Team(1), SUPER_TEAM(5), Ysf(10);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
