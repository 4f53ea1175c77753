/*
 * Maps conversation kinds to integer codes 0 to 2 and back. valueMap is built once from the
 * entries at class load and backs parse, which hands the lookup to Companion.
 */
package io.trtc.tuikit.atomicxcore.api.conversation;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum ConversationType {
    UNKNOWN(0),
    C2C(1),
    GROUP(2);

    private static final EnumEntries<ConversationType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, ConversationType> valueMap;

    static {
        // Reads $ENTRIES, which is assigned earlier in source order, so it is already set when
        // this block runs.
        Iterable<ConversationType> entries = getEntries();
        Map<Integer, ConversationType> map = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        // Codes are distinct, so each put adds one key and the map ends with three entries.
        for (ConversationType item : entries) {
            map.put(item.value, item);
        }
        valueMap = map;
    }

    public static EnumEntries<ConversationType> getEntries() {
        return $ENTRIES;
    }

    public static final ConversationType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final ConversationType parse(int value) {
            // No fallback is applied here: a code missing from valueMap, such as 3 or -1, yields
            // null.
            return valueMap.get(value);
        }
    }
}
