/*
 * Lists the ways a list can be modified, tags each with a numeric value, and keeps a static map
 * from value back to constant.
 */
package io.trtc.tuikit.atomicxcore.impl.room;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

public enum ListModifyType {
    NONE(0),
    FULL(1),
    ADD(2),
    REMOVE(3),
    REPLACE(4);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final ListModifyTypeCompanion Companion = new ListModifyTypeCompanion();
    private static final Map<Integer, ListModifyType> valueMap;
    private final int value;

    // Lookup from the numeric value to the constant
    static {
        ListModifyType[] types = values();
        // Kotlin's mapCapacity sizes the map for its load factor: five constants give 5 / 0.75 + 1
        // = 7, which is then raised to the floor of 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
        Map<Integer, ListModifyType> map = new LinkedHashMap<>(capacity);
        for (ListModifyType type : types) {
            map.put(type.value, type);
        }
        valueMap = map;
    }

    ListModifyType(int i) {
        this.value = i;
    }
}
