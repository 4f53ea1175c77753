/*
 * Converts between integer invite permission codes and enum constants. A static block iterates
 * getEntries and keys each constant by its code in a map. parse resolves raw codes through that
 * map. Code 0 is FORBID, 1 is AUTH and 2 is ANY. Any other code also returns FORBID, so an
 * unrecognized setting reads as the most restrictive option.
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
 * 邀请入群选项
 */
public enum GroupInviteOption {
  FORBID(0),
  AUTH(1),
  ANY(2);

  private final int value;
  private static final EnumEntries<GroupInviteOption> entries = EnumEntriesKt.enumEntries(GroupInviteOption.values());

  public final int getValue() { return this.value; }

  GroupInviteOption(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupInviteOption> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupInviteOption> valueMap;

  static {
    // entries is initialized before this block runs because it is declared earlier.
    Iterable allEntries = GroupInviteOption.getEntries();
    // The size of the three entries drives the capacity, which is then raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupInviteOption option = (GroupInviteOption)element;
      int key = option.value;
      // All three codes are distinct, so no constant replaces another in the map.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupInviteOption parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupInviteOption parse(int rawValue) {
      // For example, parse(2) returns ANY, while parse(3) returns FORBID.
      return GroupInviteOption.valueMap.get(rawValue) == null ? GroupInviteOption.FORBID : (GroupInviteOption.valueMap.get(rawValue));
    }
  }
}
