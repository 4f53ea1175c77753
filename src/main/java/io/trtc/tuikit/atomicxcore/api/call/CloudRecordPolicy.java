package io.trtc.tuikit.atomicxcore.api.call;

import enums.EntryList;
import enums.EntryLists;

/**
 * The numbers 0–2 are fixed. Compare with getValue rather than constant order.
 */
public enum CloudRecordPolicy {
    FollowConsoleConfig(0),
    Enable(1),
    Disable(2);

    private final int value;

    private static final EntryList<CloudRecordPolicy> $ENTRIES = EntryLists.of(values());

    private CloudRecordPolicy(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EntryList<CloudRecordPolicy> getEntries() {
        return $ENTRIES;
    }
}
