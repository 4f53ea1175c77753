/*
 * Converts between integer member filter codes and enum constants. The codes are spaced apart: 0
 * for ALL, 200 for MEMBER, 300 for ADMIN and 400 for OWNER. A static block maps every code to its
 * constant from getEntries, and parse looks raw codes up there. Any code without an exact match
 * returns ALL, so an unrecognized filter selects all members rather than none.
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
 * 成员筛选角色
 */
public enum GroupMemberFilterRole {
  ALL(0),
  MEMBER(200),
  ADMIN(300),
  OWNER(400);

  private final int value;
  private static final EnumEntries<GroupMemberFilterRole> entries = EnumEntriesKt.enumEntries(GroupMemberFilterRole.values());

  public final int getValue() { return this.value; }

  GroupMemberFilterRole(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupMemberFilterRole> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupMemberFilterRole> valueMap;

  static {
    // entries is initialized by its earlier declaration, before this block runs.
    Iterable allEntries = GroupMemberFilterRole.getEntries();
    // Four entries produce the capacity, which is raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupMemberFilterRole role = (GroupMemberFilterRole)element;
      int key = role.value;
      // Codes are stored exactly, with no rounding, so only 0, 200, 300 and 400 become keys.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupMemberFilterRole parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupMemberFilterRole parse(int rawValue) {
      // For example, parse(300) returns ADMIN, while parse(250) has no exact key and returns ALL.
      return GroupMemberFilterRole.valueMap.get(rawValue) == null ? GroupMemberFilterRole.ALL : (GroupMemberFilterRole.valueMap.get(rawValue));
    }
  }
}
