/*
 * Encodes the three moveSeat policies as codes 0 to 2 and maps codes back to constants through
 * valueMap, built in the static block. The static parse and the Companion's parse resolve to the
 * same lookup, which answers ABORT_WHEN_OCCUPIED for any code it does not know.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Policy for moveSeat operation
 */
public enum MoveSeatPolicy {
    ABORT_WHEN_OCCUPIED(0),

    FORCE_REPLACE(1),

    SWAP_POSITION(2);

    /**
     * The code is kept separately from the ordinal, so reordering the constants does not change
     * what parse accepts.
     */
    private final int value;

    public int getValue() {
        return value;
    }

    MoveSeatPolicy(final int value) {
        this.value = value;
    }

    private static final EnumEntries<MoveSeatPolicy> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<MoveSeatPolicy> getEntries() {
        return entries;
    }

    private static final Map<Integer, MoveSeatPolicy> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final MoveSeatPolicy it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static MoveSeatPolicy parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public MoveSeatPolicy parse(final int value) {
            final MoveSeatPolicy it = valueMap.get(value);
            return it != null ? it : ABORT_WHEN_OCCUPIED;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
