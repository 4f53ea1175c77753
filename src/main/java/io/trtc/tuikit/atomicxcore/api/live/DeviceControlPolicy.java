/*
 * Declares the device control policy with a single constant, UNLOCK_ONLY, coded as 1. It uses the
 * same code-to-constant map and parse lookup as the other enums here.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Audio and video device control policy
 */
public enum DeviceControlPolicy {
    UNLOCK_ONLY(1);

    private final int value;

    public int getValue() {
        return value;
    }

    DeviceControlPolicy(final int value) {
        this.value = value;
    }

    private static final EnumEntries<DeviceControlPolicy> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DeviceControlPolicy> getEntries() {
        return entries;
    }

    private static final Map<Integer, DeviceControlPolicy> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final DeviceControlPolicy it : values()) {
            // With one constant, the map holds a single entry keyed 1.
            valueMap.put(it.value, it);
        }
    }

    public static DeviceControlPolicy parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public DeviceControlPolicy parse(final int value) {
            final DeviceControlPolicy it = valueMap.get(value);
            // Because the fallback is that same constant, parse returns UNLOCK_ONLY for every
            // input: parse(1) hits the map, and parse(0) misses it but still gets UNLOCK_ONLY.
            return it != null ? it : UNLOCK_ONLY;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
