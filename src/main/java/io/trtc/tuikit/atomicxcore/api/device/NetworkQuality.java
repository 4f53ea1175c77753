/*
 * Converts between integer network quality codes and enum constants. Each constant stores its
 * code. A static block indexes every constant by that code in a map, and parse looks a raw code up
 * in that map. Codes 0 to 6 each resolve to their constant. Any other code, such as 7 or -1, comes
 * back as UNKNOWN rather than null.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

public enum NetworkQuality {
  UNKNOWN(0),
  EXCELLENT(1),
  GOOD(2),
  POOR(3),
  BAD(4),
  VERY_BAD(5),
  DOWN(6);

  private final int value;
  private static final EnumEntries<NetworkQuality> entries = EnumEntriesKt.enumEntries(NetworkQuality.values());

  public final int getValue() { return this.value; }

  NetworkQuality(int value) {
    this.value = value;
  }

  public static EnumEntries<NetworkQuality> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, NetworkQuality> valueMap;

  static {
    // The map capacity is derived from the constant count, but it is raised to at least 16. The
    // seven entries therefore fit without the map resizing.
    LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(NetworkQuality.values().length), 16));
    Object[] qualities = NetworkQuality.values();
    int index = 0;

    int length;
    for(length = ((Object[])qualities).length; index < length; ++index) {
      NetworkQuality quality = (NetworkQuality)qualities[index];
      // Each code is used once, so every constant gets its own key and none is overwritten.
      map.put(quality.value, quality);
    }

    valueMap = map;
  }

  public static final NetworkQuality parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final NetworkQuality parse(int rawValue) {
      // A missing key yields UNKNOWN. For example, parse(9) finds no entry and returns UNKNOWN,
      // while parse(3) returns POOR.
      return NetworkQuality.valueMap.get(rawValue) == null ? NetworkQuality.UNKNOWN : (NetworkQuality.valueMap.get(rawValue));
    }
  }
}
