/*
 * Attachment transfer states with fixed codes 0–3. statusOfValue finds a constant by a linear scan
 * and returns null for any other code, such as 4.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Attachment transfer status.
 */
public enum AttachStatusEnum {
    def(0), transferring(1), transferred(2), fail(3);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /** The constant with this value, or null. */
    public static AttachStatusEnum statusOfValue(int value) {
        for (AttachStatusEnum item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
