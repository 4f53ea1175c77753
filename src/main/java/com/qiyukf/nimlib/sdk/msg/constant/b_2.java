package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Message direction (MsgDirectionEnum).
 */
public enum b_2 {
    Out(0), In(1);

    private final int value;

    b_2(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
