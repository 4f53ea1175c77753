/*
 * Two list kinds, HISTORY and PINNED, carry codes 0 and 1 through getValue; only constant-to-code
 * conversion is offered, and getEntries keeps declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageListType {
    HISTORY(0),
    PINNED(1);

    private static final EnumEntries<MessageListType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageListType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MessageListType> getEntries() {
        return ENTRIES;
    }
}
