/*
 * Names co-host layout templates by integer codes that are sparse (2, 400, then 600 to 603), so
 * lookup goes through valueMap rather than ordinal position. The static block indexes every
 * constant by its code, and parse returns the match, or HOST_VOICE_CONNECTION when the code is
 * unknown.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

public enum CoHostLayoutTemplate {
    HOST_VOICE_CONNECTION(2),
    HOST_VIDEO_LANDSCAPE_FIXED_2_SEATS(400),
    HOST_DYNAMIC_GRID(600),
    HOST_DYNAMIC_1V6(601),
    HOST_VIDEO_LEFT_FOCUS_9_SEATS(602),
    HOST_VIDEO_UNIFORM_GRID_9_SEATS(603);

    private final int value;

    public int getValue() {
        return value;
    }

    CoHostLayoutTemplate(final int value) {
        this.value = value;
    }

    private static final EnumEntries<CoHostLayoutTemplate> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CoHostLayoutTemplate> getEntries() {
        return entries;
    }

    /**
     * The requested initial capacity is never below 16, whatever the constant count.
     */
    private static final Map<Integer, CoHostLayoutTemplate> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final CoHostLayoutTemplate it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static CoHostLayoutTemplate parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public CoHostLayoutTemplate parse(final int value) {
            final CoHostLayoutTemplate it = valueMap.get(value);
            // For example, parse(601) yields HOST_DYNAMIC_1V6, while parse(401) misses the map and
            // yields HOST_VOICE_CONNECTION.
            return it != null ? it : HOST_VOICE_CONNECTION;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
