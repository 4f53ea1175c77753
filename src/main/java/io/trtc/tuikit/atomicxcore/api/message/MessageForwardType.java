/*
 * Two forward modes, SEPARATE and MERGED, each tied to a fixed int code, 0 and 1, that getValue
 * returns; getEntries lists both in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageForwardType {
    SEPARATE(0),
    MERGED(1);

    private static final EnumEntries<MessageForwardType> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageForwardType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MessageForwardType> getEntries() {
        return ENTRIES;
    }
}
