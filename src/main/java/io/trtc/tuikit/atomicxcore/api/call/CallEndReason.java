/*
 * Ten reasons a call ended, coded 0 to 9 in declaration order, so each constant's value equals its
 * ordinal; for example, LineBusy is 5. getValue returns the code.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallEndReason {
    Unknown(0),
    Hangup(1),
    Reject(2),
    NoResponse(3),
    Offline(4),
    LineBusy(5),
    Canceled(6),
    OtherDeviceAccepted(7),
    OtherDeviceReject(8),
    EndByServer(9);

    private final int value;

    private static final EnumEntries<CallEndReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CallEndReason(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<CallEndReason> getEntries() {
        return $ENTRIES;
    }
}
