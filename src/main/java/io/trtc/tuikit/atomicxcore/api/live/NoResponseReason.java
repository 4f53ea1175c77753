/*
 * Codes the two no-response reasons as 0 and 1 and looks codes up in a map that the static block
 * fills from values(). parse returns TIMEOUT when the map has no entry. The static parse forwards
 * through the Companion field: Java resolves the name Companion to the field rather than to the
 * nested class, so the instance method is called.
 */
package io.trtc.tuikit.atomicxcore.api.live;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * Reason there was no response to a request (e.g., application or invitation).
 */
public enum NoResponseReason {
    TIMEOUT(0),

    ALREADY_SEATED(1);

    private final int value;

    public int getValue() {
        return value;
    }

    NoResponseReason(final int value) {
        this.value = value;
    }

    private static final EnumEntries<NoResponseReason> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<NoResponseReason> getEntries() {
        return entries;
    }

    private static final Map<Integer, NoResponseReason> valueMap =
            new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values().length), 16));

    static {
        for (final NoResponseReason it : values()) {
            valueMap.put(it.value, it);
        }
    }

    public static NoResponseReason parse(final int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        public NoResponseReason parse(final int value) {
            final NoResponseReason it = valueMap.get(value);
            // For example, parse(1) gives ALREADY_SEATED, while parse(2) gives TIMEOUT.
            return it != null ? it : TIMEOUT;
        }

        private Companion() {}
    }

    public static final Companion Companion = new Companion();
}
