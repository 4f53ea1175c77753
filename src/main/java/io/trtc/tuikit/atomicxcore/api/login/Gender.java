/*
 * Converts gender codes to Gender and back; a value map filled at class load lets the static
 * parse, via the Companion, invert getValue.
 */
package io.trtc.tuikit.atomicxcore.api.login;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum Gender {
    UNKNOWN(0),
    MALE(1),
    FEMALE(2);

    private static final EnumEntries<Gender> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    Gender(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<Gender> getEntries() {
        return ENTRIES;
    }

    /**
     * coerceAtLeast keeps the starting capacity at 16 or more, well above the three entries, so
     * the map does not need to grow.
     */
    private static final Map<Integer, Gender> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (Gender gender : values()) {
            valueMap.put(gender.value, gender);
        }
    }

    public static final Gender parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final Gender parse(int value) {
            Gender gender = valueMap.get(value);
            // Any code without a constant, such as -1 or 3, returns UNKNOWN, the same result as
            // parse(0).
            return gender != null ? gender : UNKNOWN;
        }
    }
}
