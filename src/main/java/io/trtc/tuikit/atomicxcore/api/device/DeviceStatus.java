/*
 * Lists device states with integer codes: OFF is 0, ON is 1 and UNKNOWN is 2. getValue gives the
 * code, and parse maps a code back through valueMap, which the static block fills once from
 * values() when the class loads.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Device status
 */
public enum DeviceStatus {
    /** Turn off device */
    OFF(0),
    /** Turn on device */
    ON(1),
    /** Device status not known */
    UNKNOWN(2);

    private static final EnumEntries<DeviceStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, DeviceStatus> valueMap;

    static {
        DeviceStatus[] values = values();
        // Three constants give a computed capacity of 3 / 0.75 + 1 = 5, so the floor of 16
        // applies.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (DeviceStatus item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<DeviceStatus> getEntries() {
        return $ENTRIES;
    }

    public static final DeviceStatus parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final DeviceStatus parse(int value) {
            // Only 0, 1 and 2 find an entry; a code such as 3 or -1 gets null here.
            DeviceStatus result = valueMap.get(value);
            // Any code not listed falls back to OFF, so an unknown status never reads as ON.
            return result != null ? result : OFF;
        }
    }
}
