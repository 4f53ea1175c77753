/*
 * Classifies a call's direction with int codes 0 to 3, read through getValue; Unknown is 0, and
 * getEntries returns the four constants in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallDirection {
    Unknown(0),
    Missed(1),
    Incoming(2),
    Outgoing(3);

    private final int value;

    private static final EnumEntries<CallDirection> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CallDirection(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<CallDirection> getEntries() {
        return $ENTRIES;
    }
}
