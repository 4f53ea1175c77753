/*
 * Lists video mirror modes by integer code: AUTO 0, ENABLE 1 and DISABLE 2. valueMap, filled once
 * from values() at class load, backs parse, while getValue gives each constant's code.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Video mirror type
 */
public enum MirrorType {
    /** 自动模式 */
    AUTO(0),
    /** Enable mirror */
    ENABLE(1),
    /** Disable mirror */
    DISABLE(2);

    private static final EnumEntries<MirrorType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    MirrorType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, MirrorType> valueMap;

    static {
        MirrorType[] values = values();
        // The computed capacity for three constants is 5, below the floor of 16, which is used
        // instead.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (MirrorType item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<MirrorType> getEntries() {
        return $ENTRIES;
    }

    public static final MirrorType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final MirrorType parse(int value) {
            MirrorType result = valueMap.get(value);
            // Unknown codes, for example 3 or -1, fall back to AUTO.
            return result != null ? result : AUTO;
        }
    }
}
