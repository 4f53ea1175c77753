/*
 * Converts between group type strings and enum constants. Each constant stores a string value, a
 * static block keys every constant by that string in a map, and parse looks raw strings up there.
 * Matching is exact and case-sensitive. Any string without a match, and also null, resolves to
 * WORK instead of null.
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
 * 群组类型枚举
 */
public enum GroupType {
  /** 工作版群组 */
  WORK("Work"),

  /** 公开版群组 */
  PUBLIC_GROUP("Public"),

  /** 会议版群组 */
  MEETING("Meeting"),

  /** 直播版群组 */
  AV_CHAT_ROOM("AVChatRoom"),

  /** 社群版群组 */
  COMMUNITY("Community");

  private final String value;
  private static final EnumEntries<GroupType> entries = EnumEntriesKt.enumEntries(GroupType.values());

  public final String getValue() { return this.value; }

  GroupType(String value) {
    this.value = value;
  }

  public static EnumEntries<GroupType> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<String, GroupType> valueMap;

  static {
    // entries is declared earlier, so it is filled when this block runs.
    Iterable allEntries = GroupType.getEntries();
    // The capacity is computed from the five entries and raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupType type = (GroupType)element;
      String key = type.value;
      // Keys are the stored strings such as "AVChatRoom", not the constant names, so
      // "AV_CHAT_ROOM" is not a key.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupType parse(String rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupType parse(String rawValue) {
      // For example, parse("Public") returns PUBLIC_GROUP, while parse("public") or parse(null)
      // finds no key and returns WORK.
      return GroupType.valueMap.get(rawValue) == null ? GroupType.WORK : (GroupType.valueMap.get(rawValue));
    }
  }
}
