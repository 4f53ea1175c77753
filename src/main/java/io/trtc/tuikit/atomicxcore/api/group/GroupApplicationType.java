/*
 * Converts between integer group application type codes and enum constants. A static block
 * iterates getEntries and maps each code to its constant. parse then uses that map to resolve raw
 * codes. Codes 0, 1 and 2 cover a join reviewed by an admin, an invite reviewed by the invitee,
 * and an invite reviewed by an admin. Unknown codes resolve to JOIN_APPROVED_BY_ADMIN.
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
 * 群申请类型
 */
public enum GroupApplicationType {
  JOIN_APPROVED_BY_ADMIN(0),
  INVITE_APPROVED_BY_INVITEE(1),
  INVITE_APPROVED_BY_ADMIN(2);

  private final int value;
  private static final EnumEntries<GroupApplicationType> entries = EnumEntriesKt.enumEntries(GroupApplicationType.values());

  public final int getValue() { return this.value; }

  GroupApplicationType(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupApplicationType> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupApplicationType> valueMap;

  static {
    // entries is declared above this block, so it is populated by the time this iteration runs.
    Iterable allEntries = GroupApplicationType.getEntries();
    // The capacity is based on the actual entry count of three and raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupApplicationType type = (GroupApplicationType)element;
      int key = type.value;
      // Each constant is stored under its boxed code.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupApplicationType parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupApplicationType parse(int rawValue) {
      // An unmatched code such as 4 returns JOIN_APPROVED_BY_ADMIN. A match such as 1 returns
      // INVITE_APPROVED_BY_INVITEE.
      return GroupApplicationType.valueMap.get(rawValue) == null ? GroupApplicationType.JOIN_APPROVED_BY_ADMIN : (GroupApplicationType.valueMap.get(rawValue));
    }
  }
}
