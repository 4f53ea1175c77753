/*
 * Converts between the integer outcome codes of a handled group application and enum constants.
 * The static block walks getEntries and keys each constant by its code in a map. parse then
 * resolves raw codes through that map. Code 0 is REFUSED and 1 is AGREED. Any other code also
 * resolves to REFUSED, so an unrecognized outcome is read as a refusal.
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
 * 群申请处理结果
 */
public enum GroupApplicationHandledResult {
  REFUSED(0),
  AGREED(1);

  private final int value;
  private static final EnumEntries<GroupApplicationHandledResult> entries = EnumEntriesKt.enumEntries(GroupApplicationHandledResult.values());

  public final int getValue() { return this.value; }

  GroupApplicationHandledResult(int value) {
    this.value = value;
  }

  public static EnumEntries<GroupApplicationHandledResult> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, GroupApplicationHandledResult> valueMap;

  static {
    // The block iterates the entries collection rather than the values() array. entries is
    // initialized above this block, so it is already filled here.
    Iterable allEntries = GroupApplicationHandledResult.getEntries();
    // entries is a collection, so its real size of two is used instead of the default of 10. The
    // capacity is then raised to at least 16.
    Map map = (Map)(new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(allEntries, 10)), 16)));

    Iterator iterator;
    Object element;
    iterator = allEntries.iterator();

    while(iterator.hasNext()) {
      element = iterator.next();
      GroupApplicationHandledResult result = (GroupApplicationHandledResult)element;
      int key = result.value;
      // The map is raw-typed, so the constant is stored as an Object under its boxed integer code.
      map.put(key, element);
    }

    valueMap = map;
  }

  public static final GroupApplicationHandledResult parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final GroupApplicationHandledResult parse(int rawValue) {
      // For example, parse(1) returns AGREED, while parse(2) finds no key and returns REFUSED.
      return GroupApplicationHandledResult.valueMap.get(rawValue) == null ? GroupApplicationHandledResult.REFUSED : (GroupApplicationHandledResult.valueMap.get(rawValue));
    }
  }
}
