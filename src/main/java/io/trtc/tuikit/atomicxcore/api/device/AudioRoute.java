/*
 * Names the two audio output routes, speakerphone as 0 and earpiece as 1. getValue gives a route's
 * code, and parse maps a code back through valueMap, which the static block fills once at class
 * load.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Audio route
 */
public enum AudioRoute {
    /** Speakerphone */
    SPEAKERPHONE(0),
    /** Earpiece */
    EARPIECE(1);

    private static final EnumEntries<AudioRoute> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    AudioRoute(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, AudioRoute> valueMap;

    static {
        AudioRoute[] values = values();
        // For two constants the computed capacity is 3, so the floor of 16 is used.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (AudioRoute item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<AudioRoute> getEntries() {
        return $ENTRIES;
    }

    public static final AudioRoute parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final AudioRoute parse(int value) {
            AudioRoute result = valueMap.get(value);
            // Any code other than 0 or 1 reads as SPEAKERPHONE.
            return result != null ? result : SPEAKERPHONE;
        }
    }
}
