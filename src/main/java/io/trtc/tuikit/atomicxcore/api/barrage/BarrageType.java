/*
 * Two barrage kinds, coded 0 and 1. parse turns a code back into a constant through valueMap,
 * which is built in the static initializer. Codes that are not in the map give TEXT, so parse
 * never returns null. Both the static parse and Companion.parse share this lookup.
 */
package io.trtc.tuikit.atomicxcore.api.barrage;

import kotlin.ranges.RangesKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.util.LinkedHashMap;
import java.util.Map;


import kotlin.jvm.internal.DefaultConstructorMarker;

public enum BarrageType {
    TEXT(0),
    CUSTOM(1);

    public static final Companion Companion = new Companion(null);

    private final int value;

    private static final EnumEntries<BarrageType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Keyed by each constant's value, filled once in the static initializer and only read
     * afterwards by parse.
     */
    private static final Map<Integer, BarrageType> valueMap;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        // Unknown values fall back to TEXT
        public final BarrageType parse(int i) {
            // The int is boxed for the lookup, and get returns null for any code other than 0 and
            // 1; for example, parse(7) reaches the TEXT fallback.
            BarrageType barrageType = (BarrageType) BarrageType.valueMap.get(Integer.valueOf(i));
            return barrageType == null ? BarrageType.TEXT : barrageType;
        }
    }

    // Indexes the constants by their numeric value
    static {
        BarrageType[] barrageTypes = values();
        // Kotlin's mapCapacity sizes the map for its entry count. With only two constants the
        // floor of 16 applies, so this map never needs to resize.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(barrageTypes.length), 16);
        Map<Integer, BarrageType> map = new LinkedHashMap<>(capacity);
        for (BarrageType barrageType : barrageTypes) {
            map.put(barrageType.value, barrageType);
        }
        valueMap = map;
    }

    private BarrageType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<BarrageType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Delegates to Companion.parse, so both entry points share the same TEXT fallback.
     */
    public static final BarrageType parse(int i) {
        return Companion.parse(i);
    }
}
