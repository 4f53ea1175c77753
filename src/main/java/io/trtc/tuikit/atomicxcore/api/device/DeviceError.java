/*
 * Lists device error codes 0 to 5, with NO_ERROR as 0. getValue gives a constant's code, and parse
 * maps a raw code back through valueMap. That map is filled once from values() when the class
 * loads, so both directions use one table.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Device error code
 */
public enum DeviceError {
    /** No error */
    NO_ERROR(0),
    /** No device detected */
    NO_DEVICE_DETECTED(1),
    /** No system permission */
    NO_SYSTEM_PERMISSION(2),
    /** Not support capture */
    NOT_SUPPORT_CAPTURE(3),
    /** device occupied error */
    OCCUPIED_ERROR(4),
    /** 未知错误 */
    UNKNOWN_ERROR(5);

    private static final EnumEntries<DeviceError> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    DeviceError(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, DeviceError> valueMap;

    static {
        DeviceError[] values = values();
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        // Codes are distinct, so the map ends with six keys, one per constant.
        for (DeviceError item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<DeviceError> getEntries() {
        return $ENTRIES;
    }

    public static final DeviceError parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Lookup goes by the stored code through the map, not by ordinal(), so the result does not
         * depend on declaration order.
         */
        public final DeviceError parse(int value) {
            DeviceError result = valueMap.get(value);
            // An unmapped code, such as 6 or -1, is reported as UNKNOWN_ERROR rather than
            // NO_ERROR.
            return result != null ? result : UNKNOWN_ERROR;
        }
    }
}
