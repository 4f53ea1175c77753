/*
 * Converts permission codes to AllowType and back: each constant holds a fixed int, a map built at
 * class load inverts it, and the static parse forwards to the shared Companion instance.
 */
package io.trtc.tuikit.atomicxcore.api.login;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.RangesKt;

public enum AllowType {
    ALLOW_ANY(0),
    NEED_CONFIRM(1),
    DENY_ANY(2);

    private static final EnumEntries<AllowType> ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion(null);

    private final int value;

    AllowType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    public static EnumEntries<AllowType> getEntries() {
        return ENTRIES;
    }

    private static final Map<Integer, AllowType> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        // Runs after the map initializer above, so the map exists; the codes must stay distinct,
        // or a later constant overwrites an earlier one under the same key.
        for (AllowType type : values()) {
            valueMap.put(type.value, type);
        }
    }

    public static final AllowType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final AllowType parse(int value) {
            AllowType type = valueMap.get(value);
            // Unknown codes fall back to NEED_CONFIRM, e.g. parse(7) and parse(1) both return it.
            return type != null ? type : NEED_CONFIRM;
        }
    }
}
