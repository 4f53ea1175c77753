/*
 * Maps the kinds of group mention to integer codes 1 to 3, where AT_ALL_AT_ME's 3 is the sum of
 * the other two codes. parse turns a code back into a constant through valueMap, which is built
 * once at class load.
 */
package io.trtc.tuikit.atomicxcore.api.conversation;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum GroupAtType {
    AT_ME(1),
    AT_ALL(2),
    AT_ALL_AT_ME(3);

    private static final EnumEntries<GroupAtType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    GroupAtType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, GroupAtType> valueMap;

    static {
        Iterable<GroupAtType> entries = getEntries();
        // The size comes from the three entries, and the capacity is then raised to the floor of
        // 16.
        Map<Integer, GroupAtType> map = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (GroupAtType item : entries) {
            map.put(item.value, item);
        }
        valueMap = map;
    }

    public static EnumEntries<GroupAtType> getEntries() {
        return $ENTRIES;
    }

    public static final GroupAtType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final GroupAtType parse(int value) {
            GroupAtType result = valueMap.get(value);
            // A code with no constant, such as 0, falls back to AT_ME.
            return result != null ? result : AT_ME;
        }
    }
}
