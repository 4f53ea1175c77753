/*
 * Converts call-rejection codes to CallRejectionReason and back: getValue gives a constant's fixed
 * int, and the static parse, through the shared Companion, looks the int up in a map filled once
 * at class load.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum CallRejectionReason {
    REJECTED(0),
    IN_OTHER_ROOM(1);

    private static final EnumEntries<CallRejectionReason> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    CallRejectionReason(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<CallRejectionReason> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, CallRejectionReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Keys are the codes, not ordinals, so parse(x.getValue()) returns x for both constants as
        // long as the codes stay distinct.
        for (CallRejectionReason reason : values()) {
            valueMap.put(reason.value, reason);
        }
    }

    public static final CallRejectionReason parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final CallRejectionReason parse(int value) {
            CallRejectionReason reason = valueMap.get(value);
            // Unknown codes fall back to REJECTED, e.g. parse(5) returns the same as parse(0).
            return reason != null ? reason : REJECTED;
        }
    }
}
