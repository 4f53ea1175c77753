/*
 * Pairs each co-host status with an integer code and decodes codes back through a map filled in
 * the static block. Lookups go through parse, either the static method or the Companion instance
 * it forwards to. An unrecognised code falls back to DISCONNECTED rather than to the first
 * constant.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * CoHost (Connection) status.
 */
public enum CoHostStatus {
    CONNECTED(0),

    DISCONNECTED(1);

    private final int value;

    public int getValue() {
        return value;
    }

    CoHostStatus(final int value) {
        this.value = value;
    }

    private static final EnumEntries<CoHostStatus> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CoHostStatus> getEntries() {
        return entries;
    }

    private static final Map<Integer, CoHostStatus> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final CoHostStatus it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static CoHostStatus parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public CoHostStatus parse(final int value) {
            final CoHostStatus it = valueMap.get(value);
            // So parse(1) and parse(7) both give DISCONNECTED, and only 0 gives CONNECTED.
            return it != null ? it : DISCONNECTED;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
