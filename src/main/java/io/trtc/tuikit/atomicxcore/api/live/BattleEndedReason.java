/*
 * Maps each battle-end reason to a fixed integer code and back. The static block fills valueMap
 * from values() once the constants exist. parse, whether static or called through the Companion
 * instance, looks a code up there and returns TIME_OVER for any code not listed.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Reason the battle ended.
 */
public enum BattleEndedReason {
    TIME_OVER(0),

    ALL_MEMBER_EXIT(1);

    private final int value;

    public int getValue() {
        return value;
    }

    BattleEndedReason(final int value) {
        this.value = value;
    }

    private static final EnumEntries<BattleEndedReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<BattleEndedReason> getEntries() {
        return entries;
    }

    private static final Map<Integer, BattleEndedReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final BattleEndedReason it : values()) {
            // The map is filled here rather than in the constructor because an enum constructor
            // cannot touch this non-constant static map. A repeated code would overwrite the
            // earlier entry.
            valueMap.put(it.value, it);
        }
    }

    public static BattleEndedReason parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public BattleEndedReason parse(final int value) {
            final BattleEndedReason it = valueMap.get(value);
            return it != null ? it : TIME_OVER;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
