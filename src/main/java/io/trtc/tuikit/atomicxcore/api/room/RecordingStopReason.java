/*
 * Converts recording-stop codes to RecordingStopReason and back: each constant stores a fixed int,
 * a map filled once at class load inverts it, and the static parse delegates to the shared
 * Companion instance.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum RecordingStopReason {
    STOPPED_BY_USER(0),
    RECORDER_LEFT_ROOM(1);

    private static final EnumEntries<RecordingStopReason> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    RecordingStopReason(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<RecordingStopReason> getEntries() {
        return ENTRIES;
    }

    /**
     * Must be declared before the static block that fills it; in the reverse order the loop would
     * put into a null field.
     */
    private static final Map<Integer, RecordingStopReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (RecordingStopReason reason : values()) {
            valueMap.put(reason.value, reason);
        }
    }

    public static final RecordingStopReason parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final RecordingStopReason parse(int value) {
            RecordingStopReason reason = valueMap.get(value);
            // Unmatched codes fall back to STOPPED_BY_USER, e.g. parse(4) returns the same
            // constant as parse(0).
            return reason != null ? reason : STOPPED_BY_USER;
        }
    }
}
