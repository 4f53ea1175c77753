/*
 * Message states with codes 0 to 5. statusOfValue scans the constants and returns null for any
 * other code, so callers must handle null.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Message status.
 */
public enum MsgStatusEnum {
    sending(0), success(1), fail(2), read(3), recall(4), unread(5);

    private final int value;

    MsgStatusEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static MsgStatusEnum statusOfValue(int value) {
        for (MsgStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
