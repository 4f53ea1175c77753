/*
 * Converts between integer codes for who handled a group application and enum constants. A static
 * block iterates getEntries and records each constant in a map under its code. parse resolves a
 * raw code through that map. Code 0 is UNHANDLED, 1 is BY_OTHER and 2 is BY_MYSELF. Any other code
 * returns UNHANDLED, so an unrecognized status looks like an application still awaiting a
 * decision.
 */
package io.trtc.tuikit.atomicxcore.api.group;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * 群申请处理状态
 */
public enum GroupApplicationHandledStatus {
  UNHANDLED(0),
  BY_OTHER(1),
  BY_MYSELF(2);

  private final int value;
  private static final EnumEntries<GroupApplicationHandledStatus> entries = EnumEntriesKt.enumEntries(GroupApplicationHandledStatus.values());

  public final int getValue() { return this.value; }

  GroupApplicationHandledStatus(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupApplicationHandledStatus> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupApplicationHandledStatus> valueMap;

  static {
    // This relies on entries being initialized before this block, which holds because its
    // declaration comes earlier in the class.
    Iterable allEntries = GroupApplicationHandledStatus.getEntries();
    // The collection size is three, so the default of 10 is not used. The resulting capacity is
    // raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupApplicationHandledStatus status = (GroupApplicationHandledStatus)element;
      int key = status.value;
      // Codes are distinct, so each constant occupies its own key.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupApplicationHandledStatus parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupApplicationHandledStatus parse(int rawValue) {
      // For example, parse(2) returns BY_MYSELF, while parse(3) or parse(-1) returns UNHANDLED.
      return GroupApplicationHandledStatus.valueMap.get(rawValue) == null ? GroupApplicationHandledStatus.UNHANDLED : (GroupApplicationHandledStatus.valueMap.get(rawValue));
    }
  }
}
