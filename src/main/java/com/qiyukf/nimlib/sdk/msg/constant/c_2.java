package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Message status (MsgStatusEnum).
 */
public enum c_2 {
    sending(0), success(1), fail(2), read(3), recall(4), unread(5);

    private final int value;

    c_2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static c_2 statusOfValue(int value) {
        for (c_2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
