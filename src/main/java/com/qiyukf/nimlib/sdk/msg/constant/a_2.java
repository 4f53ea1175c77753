package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Attachment transfer status (AttachStatusEnum).
 */
public enum a_2 {
    def(0), transferring(1), transferred(2), fail(3);

    private final int value;

    a_2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static a_2 statusOfValue(int value) {
        for (a_2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
