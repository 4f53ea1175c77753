/*
 * Converts between integer group member role codes and enum constants. The codes are 0 for
 * UNDEFINED, 200 for MEMBER, 300 for ADMIN and 400 for OWNER. A static block fills a map from
 * getEntries keyed by code, and parse resolves raw codes through it. An unmatched code returns
 * UNDEFINED rather than null.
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
 * 群成员角色
 */
public enum GroupMemberRole {
  UNDEFINED(0),
  MEMBER(200),
  ADMIN(300),
  OWNER(400);

  private final int value;
  private static final EnumEntries<GroupMemberRole> entries = EnumEntriesKt.enumEntries(GroupMemberRole.values());

  public final int getValue() { return this.value; }

  GroupMemberRole(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupMemberRole> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupMemberRole> valueMap;

  static {
    // entries is declared before this block, so it is populated by the time this runs.
    Iterable allEntries = GroupMemberRole.getEntries();
    // The capacity is derived from the four entries and raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupMemberRole role = (GroupMemberRole)element;
      int key = role.value;
      // Each role is keyed by its own code, and the four codes never collide.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupMemberRole parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupMemberRole parse(int rawValue) {
      // For example, parse(400) returns OWNER, while parse(100) has no key and returns UNDEFINED.
      return GroupMemberRole.valueMap.get(rawValue) == null ? GroupMemberRole.UNDEFINED : (GroupMemberRole.valueMap.get(rawValue));
    }
  }
}
