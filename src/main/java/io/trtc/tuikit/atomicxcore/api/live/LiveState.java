/*
 * Gives the three live room states codes 0 to 2 and decodes codes through a map filled by the
 * static block. parse falls back to RUNNING, not to the first constant. New constants are indexed
 * automatically because the loop walks values().
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Live room states.
 */
public enum LiveState {
    /**
     * Live is scheduled.
     */
    SCHEDULED(0),
    /**
     * Live is running.
     */
    RUNNING(1),
    /**
     * Live is suspended.
     */
    SUSPENDED(2);

    private final int value;

    public int getValue() {
        return value;
    }

    LiveState(final int value) {
        this.value = value;
    }

    private static final EnumEntries<LiveState> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LiveState> getEntries() {
        return entries;
    }

    private static final Map<Integer, LiveState> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final LiveState it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static LiveState parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public LiveState parse(final int value) {
            final LiveState it = valueMap.get(value);
            // So parse(0) gives SCHEDULED and parse(2) gives SUSPENDED, while an unknown code such
            // as 3 or -1 gives RUNNING.
            return it != null ? it : RUNNING;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
