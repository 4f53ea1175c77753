/*
 * Codes the two reasons a live room ends as 1 and 2 and decodes them through valueMap, which the
 * static block fills once the constants exist. parse, static or via Companion, returns
 * ENDED_BY_HOST when a code is not in the map.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * End reason
 */
public enum LiveEndedReason {
    ENDED_BY_HOST(1),
    ENDED_BY_SERVER(2);

    private final int value;

    public int getValue() {
        return value;
    }

    LiveEndedReason(final int value) {
        this.value = value;
    }

    private static final EnumEntries<LiveEndedReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LiveEndedReason> getEntries() {
        return entries;
    }

    private static final Map<Integer, LiveEndedReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final LiveEndedReason it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static LiveEndedReason parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public LiveEndedReason parse(final int value) {
            final LiveEndedReason it = valueMap.get(value);
            // Codes start at 1, so parse(0) misses and yields ENDED_BY_HOST, the same result as
            // parse(1); parse(2) gives ENDED_BY_SERVER.
            return it != null ? it : ENDED_BY_HOST;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
