/*
 * Names which scenario holds a device, each with a lowercase string key. getValue gives the key,
 * and parse maps a key back through valueMap. That string-keyed table is filled once from values()
 * at class load.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * DeviceFocusOwner - Device usage ownership enumeration
 */
public enum DeviceFocusOwner {
    /** Call scenario */
    CALL("call"),
    /** LIVE */
    LIVE("live"),
    /** Room scenario */
    Room("room"),
    /** No owner */
    NONE("none");

    private static final EnumEntries<DeviceFocusOwner> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final String value;

    DeviceFocusOwner(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    private static final Map<String, DeviceFocusOwner> valueMap;

    static {
        DeviceFocusOwner[] values = values();
        // Four constants give a computed capacity of 4 / 0.75 + 1, truncated to 6, so the floor of
        // 16 applies.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (DeviceFocusOwner item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<DeviceFocusOwner> getEntries() {
        return $ENTRIES;
    }

    public static final DeviceFocusOwner parse(String value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final DeviceFocusOwner parse(String value) {
            DeviceFocusOwner result = valueMap.get(value);
            // Matching is exact and case-sensitive, so a key such as "CALL" in capitals, or a null
            // key, finds no entry and reads as NONE.
            return result != null ? result : NONE;
        }
    }
}
