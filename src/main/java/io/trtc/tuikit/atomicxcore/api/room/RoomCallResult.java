/*
 * Converts call-result codes to RoomCallResult and back: getValue returns the constant's int, and
 * the static parse, via the Companion, looks it up in a map filled once at class load.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum RoomCallResult {
    SUCCESS(0),
    ALREADY_IN_CALLING(1),
    ALREADY_IN_ROOM(2);

    private static final EnumEntries<RoomCallResult> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    RoomCallResult(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<RoomCallResult> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, RoomCallResult> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Codes 0, 1 and 2 become keys; distinct codes keep parse(x.getValue()) equal to x for
        // each constant.
        for (RoomCallResult result : values()) {
            valueMap.put(result.value, result);
        }
    }

    /**
     * Forwards to Companion.parse, so both call forms give the same result.
     */
    public static final RoomCallResult parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final RoomCallResult parse(int value) {
            RoomCallResult result = valueMap.get(value);
            // A code with no constant, e.g. 3, returns SUCCESS, the same result as parse(0).
            return result != null ? result : SUCCESS;
        }
    }
}
