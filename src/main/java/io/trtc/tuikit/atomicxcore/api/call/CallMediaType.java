package io.trtc.tuikit.atomicxcore.api.call;

import enums.EnumEntryList;
import enums.EnumEntryFactory;

/**
 * 0 means audio and 1 means video. Keep these numbers stable for anything persisted.
 */
public enum CallMediaType {
    Audio(0),
    Video(1);

    private final int value;

    private static final EnumEntryList<CallMediaType> $ENTRIES = EnumEntryFactory.create(values());

    private CallMediaType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntryList<CallMediaType> getEntries() {
        return $ENTRIES;
    }
}
