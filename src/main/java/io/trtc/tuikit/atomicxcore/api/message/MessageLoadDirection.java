/*
 * Three load directions carry codes 0 to 2 via getValue; getEntries returns them in declaration
 * order, which here matches ascending code, so index and code coincide.
 */
package io.trtc.tuikit.atomicxcore.api.message;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageLoadDirection {
    OLDER(0),
    NEWER(1),
    BOTH(2);

    private static final EnumEntries<MessageLoadDirection> ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    MessageLoadDirection(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<MessageLoadDirection> getEntries() {
        return ENTRIES;
    }
}
