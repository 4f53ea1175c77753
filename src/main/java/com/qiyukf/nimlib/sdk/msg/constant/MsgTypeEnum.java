/*
 * Message kinds with fixed codes. The codes skip 4, 7–9 and 11–99, so they are not the ordinals.
 */
package com.qiyukf.nimlib.sdk.msg.constant;

/**
 * Message type.
 */
public enum MsgTypeEnum {
    text(0), image(1), audio(2), video(3), notification(5), file(6), tip(10), custom(100), qiyuCustom(101);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
