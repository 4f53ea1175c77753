package io.trtc.tuikit.atomicxcore.api.call;

import enums.EnumEntryList;
import enums.EnumEntryFactory;

/**
 * The numbers 0–2 are fixed. Compare with getValue rather than constant order.
 */
public enum CloudRecordPolicy {
    FollowConsoleConfig(0),
    Enable(1),
    Disable(2);

    private final int value;

    private static final EnumEntryList<CloudRecordPolicy> $ENTRIES = EnumEntryFactory.create(values());

    private CloudRecordPolicy(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntryList<CloudRecordPolicy> getEntries() {
        return $ENTRIES;
    }
}
