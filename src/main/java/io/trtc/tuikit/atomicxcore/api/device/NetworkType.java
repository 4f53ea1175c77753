/*
 * Converts between integer network type codes and enum constants. A static block keys every
 * constant by its stored code in a map, and parse resolves a raw code through that map. Codes 0, 1
 * and 2 map to UNKNOWN, WIFI and CELLULAR. Any other code falls back to UNKNOWN instead of
 * returning null.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

public enum NetworkType {
  UNKNOWN(0),
  WIFI(1),
  CELLULAR(2);

  private final int value;
  private static final EnumEntries<NetworkType> entries = EnumEntriesKt.enumEntries(NetworkType.values());

  public final int getValue() { return this.value; }

  NetworkType(int value) {
    this.value = value;
  }

  public static EnumEntries<NetworkType> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, NetworkType> valueMap;

  static {
    // The capacity is computed from the three constants and then raised to at least 16, so filling
    // the map never triggers a resize.
    LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(NetworkType.values().length), 16));
    Object[] types = NetworkType.values();
    int index = 0;

    int length;
    for(length = ((Object[])types).length; index < length; ++index) {
      NetworkType type = (NetworkType)types[index];
      map.put(type.value, type);
    }

    valueMap = map;
  }

  public static final NetworkType parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final NetworkType parse(int rawValue) {
      // An unmatched code such as 5 returns UNKNOWN. The map is read a second time to return the
      // match.
      return NetworkType.valueMap.get(rawValue) == null ? NetworkType.UNKNOWN : (NetworkType.valueMap.get(rawValue));
    }
  }
}
