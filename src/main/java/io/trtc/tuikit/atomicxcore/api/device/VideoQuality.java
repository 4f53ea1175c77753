/*
 * Converts between integer encoding tier codes and enum constants. A static block stores every
 * constant in a map under its code, and parse looks raw codes up there. Codes run from 1 to 4, and
 * no constant has code 0. Any unmatched input, including 0, resolves to the lowest tier,
 * QUALITY_360P, so callers never receive null.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.ranges.RangesKt;

/**
 * 视频编码质量档位
 */
public enum VideoQuality {
  QUALITY_360P(1),
  QUALITY_540P(2),
  QUALITY_720P(3),
  QUALITY_1080P(4);

  private final int value;
  private static final EnumEntries<VideoQuality> entries = EnumEntriesKt.enumEntries(VideoQuality.values());

  public final int getValue() { return this.value; }

  VideoQuality(int value) {
    this.value = value;
  }

  public static EnumEntries<VideoQuality> getEntries() {
    return entries;
  }

  public static final Companion Companion = new Companion();

  private static final Map<Integer, VideoQuality> valueMap;

  static {
    // The capacity comes from the four constants and is raised to at least 16, which avoids
    // rehashing while the loop fills the map.
    LinkedHashMap map = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(VideoQuality.values().length), 16));
    Object[] qualities = VideoQuality.values();
    int index = 0;

    int length;
    for(length = ((Object[])qualities).length; index < length; ++index) {
      VideoQuality quality = (VideoQuality)qualities[index];
      map.put(quality.value, quality);
    }

    valueMap = map;
  }

  public static final VideoQuality parse(int rawValue) {
    return Companion.parse(rawValue);
  }

  public static final class Companion {
    private Companion() {}

    public final VideoQuality parse(int rawValue) {
      // An unknown code falls back to QUALITY_360P. For example, parse(0) and parse(7) both give
      // the 360p tier, while parse(3) gives QUALITY_720P.
      return VideoQuality.valueMap.get(rawValue) == null ? VideoQuality.QUALITY_360P : (VideoQuality.valueMap.get(rawValue));
    }
  }
}
