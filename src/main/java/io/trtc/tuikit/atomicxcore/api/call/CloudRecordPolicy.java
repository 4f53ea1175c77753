/*
 * Three cloud-recording choices coded 0 to 2, with FollowConsoleConfig as 0; getValue returns the
 * code and getEntries returns the constants in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CloudRecordPolicy {
    FollowConsoleConfig(0),
    Enable(1),
    Disable(2);

    private final int value;

    private static final EnumEntries<CloudRecordPolicy> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CloudRecordPolicy(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<CloudRecordPolicy> getEntries() {
        return $ENTRIES;
    }
}
