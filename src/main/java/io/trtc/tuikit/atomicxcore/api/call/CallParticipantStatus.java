/*
 * Three participant states coded 0 to 2 (None, Waiting, Accept), read through getValue; getEntries
 * lists them in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallParticipantStatus {
    None(0),
    Waiting(1),
    Accept(2);

    private final int value;

    private static final EnumEntries<CallParticipantStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CallParticipantStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<CallParticipantStatus> getEntries() {
        return $ENTRIES;
    }
}
