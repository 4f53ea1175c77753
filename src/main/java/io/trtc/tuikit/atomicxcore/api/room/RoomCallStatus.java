/*
 * Converts call-status codes 0 to 3 to RoomCallStatus and back; getValue gives each constant's
 * int, and the static parse reaches, through the Companion, a map filled once at class load.
 */
package io.trtc.tuikit.atomicxcore.api.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum RoomCallStatus {
    NONE(0),
    CALLING(1),
    TIMEOUT(2),
    REJECTED(3);

    private static final EnumEntries<RoomCallStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    RoomCallStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<RoomCallStatus> getEntries() {
        return ENTRIES;
    }

    /**
     * The floor of 16 leaves room for all four entries without growth.
     */
    private static final Map<Integer, RoomCallStatus> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Keys are codes, not ordinals; they coincide here, but parse relies only on the stored
        // codes.
        for (RoomCallStatus status : values()) {
            valueMap.put(status.value, status);
        }
    }

    public static final RoomCallStatus parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final RoomCallStatus parse(int value) {
            RoomCallStatus status = valueMap.get(value);
            // Out-of-range codes such as 4 or -1 return NONE, matching parse(0).
            return status != null ? status : NONE;
        }
    }
}
