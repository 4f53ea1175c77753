package io.trtc.tuikit.atomicxcore.api.call;

import enums.EnumEntryList;
import enums.EnumEntryFactory;

/**
 * None is 0. getValue, not ordinal(), is the number to exchange.
 */
public enum CallParticipantStatus {
    None(0),
    Waiting(1),
    Accept(2);

    private final int value;

    private static final EnumEntryList<CallParticipantStatus> $ENTRIES = EnumEntryFactory.create(values());

    private CallParticipantStatus(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntryList<CallParticipantStatus> getEntries() {
        return $ENTRIES;
    }
}
