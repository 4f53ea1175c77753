/*
 * Eight message states carry codes 0 through 7 via getValue, each equal to its ordinal; getEntries
 * lists them in that order, and conversion runs only from constant to code.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageStatus {
    INIT(0),
    SENDING(1),
    SEND_SUCCESS(2),
    SEND_FAIL(3),
    REVOKED(4),
    DELETED(5),
    LOCAL_IMPORTED(6),
    VIOLATION(7);

    private static final EnumEntries<MessageStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MessageStatus> getEntries() {
        return ENTRIES;
    }
}
