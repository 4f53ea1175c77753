/*
 * Names the capture sources by integer code: microphone 0, camera 1 and screen share 2. parse
 * turns a code back into a constant through valueMap, built once from values() at class load, and
 * getValue gives the reverse.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Device type
 */
public enum DeviceType {
    /** Microphone */
    MICROPHONE(0),
    /** Camera */
    CAMERA(1),
    /** Screen share */
    SCREEN_SHARE(2);

    private static final EnumEntries<DeviceType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, DeviceType> valueMap;

    static {
        DeviceType[] values = values();
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (DeviceType item : values) {
            // Codes are distinct, so each constant adds its own key and none is overwritten.
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<DeviceType> getEntries() {
        return $ENTRIES;
    }

    public static final DeviceType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final DeviceType parse(int value) {
            DeviceType result = valueMap.get(value);
            // A code outside 0 to 2, such as 3, reads as MICROPHONE.
            return result != null ? result : MICROPHONE;
        }
    }
}
