/*
 * Converts between integer join permission codes and enum constants. It uses the same codes as the
 * invite option: 0 is FORBID, 1 is AUTH and 2 is ANY. A static block fills a map from getEntries
 * keyed by code, and parse reads from it. Unknown codes resolve to FORBID, so an unrecognized
 * value is treated as joining being disallowed.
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
 * 加入群选项
 */
public enum GroupJoinOption {
  FORBID(0),
  AUTH(1),
  ANY(2);

  private final int value;
  private static final EnumEntries<GroupJoinOption> entries = EnumEntriesKt.enumEntries(GroupJoinOption.values());

  public final int getValue() { return this.value; }

  GroupJoinOption(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupJoinOption> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupJoinOption> valueMap;

  static {
    // entries is declared earlier, so it is already set when this block iterates it.
    Iterable allEntries = GroupJoinOption.getEntries();
    // The capacity comes from the entry count of three and is raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupJoinOption option = (GroupJoinOption)element;
      int key = option.value;
      // Each constant goes in under its distinct code.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupJoinOption parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupJoinOption parse(int rawValue) {
      // For example, parse(1) returns AUTH, while parse(-1) finds no key and returns FORBID.
      return GroupJoinOption.valueMap.get(rawValue) == null ? GroupJoinOption.FORBID : (GroupJoinOption.valueMap.get(rawValue));
    }
  }
}
