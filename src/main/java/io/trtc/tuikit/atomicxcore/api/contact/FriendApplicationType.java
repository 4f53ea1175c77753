/*
 * Maps friend-application kinds to integer codes 1 to 3 and back. The static block fills valueMap
 * from the entries once, at class load. parse, called directly or through Companion, looks codes
 * up there.
 */
package io.trtc.tuikit.atomicxcore.api.contact;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum FriendApplicationType {
    RECEIVED(1),
    SENT(2),
    BOTH(3);

    private static final EnumEntries<FriendApplicationType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    FriendApplicationType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, FriendApplicationType> valueMap;

    static {
        // This must run after $ENTRIES is set: static initializers run in source order, and
        // getEntries would return null before it.
        Iterable<FriendApplicationType> entries = getEntries();
        // The entries form a collection, so their size of 3 is used rather than the default of 10,
        // and the capacity is raised to at least 16.
        Map<Integer, FriendApplicationType> map = new LinkedHashMap<>(
                RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10)), 16));
        for (FriendApplicationType item : entries) {
            map.put(item.value, item);
        }
        valueMap = map;
    }

    public static EnumEntries<FriendApplicationType> getEntries() {
        return $ENTRIES;
    }

    public static final FriendApplicationType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final FriendApplicationType parse(int value) {
            FriendApplicationType result = valueMap.get(value);
            // A code without a constant, such as 0 or 4, reads as RECEIVED.
            return result != null ? result : RECEIVED;
        }
    }
}
