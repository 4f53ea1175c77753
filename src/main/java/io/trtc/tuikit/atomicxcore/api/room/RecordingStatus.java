/*
 * Converts recording-state codes to RecordingStatus and back: getValue gives the int, and the
 * static parse reaches, through the Companion, a map that a static block fills once at class load.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum RecordingStatus {
    NONE(0),
    RECORDING(1);

    private static final EnumEntries<RecordingStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    RecordingStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<RecordingStatus> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, RecordingStatus> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Both constants are keyed by code, 0 and 1, so parse inverts getValue for each.
        for (RecordingStatus status : values()) {
            valueMap.put(status.value, status);
        }
    }

    public static final RecordingStatus parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final RecordingStatus parse(int value) {
            RecordingStatus status = valueMap.get(value);
            // Any other code, e.g. 2, returns NONE, the same as parse(0), so a caller cannot spot
            // an unrecognized value from the result.
            return status != null ? status : NONE;
        }
    }
}
