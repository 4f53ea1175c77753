/*
 * Numbers six kick-out reasons 0 through 5 and decodes codes back with a map that the static block
 * builds from values(). parse forwards to the Companion instance, which returns the mapped
 * constant, or BY_ADMIN when the code is unknown. An unrecognised reason therefore reads the same
 * as code 0.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Reason a user was kicked out of the live room.
 */
public enum LiveKickedOutReason {
    BY_ADMIN(0),

    BY_LOGGED_ON_OTHER_DEVICE(1),

    BY_SERVER(2),

    FOR_NETWORK_DISCONNECTED(3),

    FOR_JOIN_ROOM_STATUS_INVALID_DURING_OFFLINE(4),

    FOR_COUNT_OF_JOINED_ROOMS_EXCEED_LIMIT(5);

    private final int value;

    public int getValue() {
        return value;
    }

    LiveKickedOutReason(final int value) {
        this.value = value;
    }

    private static final EnumEntries<LiveKickedOutReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LiveKickedOutReason> getEntries() {
        return entries;
    }

    private static final Map<Integer, LiveKickedOutReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // This runs after the constants and valueMap are initialised, since static initialisers
        // execute in textual order; an enum constructor could not populate this map.
        for (final LiveKickedOutReason it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static LiveKickedOutReason parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public LiveKickedOutReason parse(final int value) {
            final LiveKickedOutReason it = valueMap.get(value);
            return it != null ? it : BY_ADMIN;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
