/*
 * Lists voice-changer effects with integer codes 0 to 11, with NONE meaning no effect. valueMap is
 * filled from values() at class load and lets parse turn a code back into a constant. getValue
 * gives the code for each constant.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Audio changer type
 */
public enum AudioChangerType {
    /** No audio effect (closed) */
    NONE(0),
    /** 儿童 */
    CHILD(1),
    /** 小姑娘 */
    LITTLE_GIRL(2),
    /** 大叔 */
    MAN(3),
    /** 重金属 */
    HEAVY_METAL(4),
    /** 感冒 */
    COLD(5),
    /** 外国人 */
    FOREIGNER(6),
    /** 困兽 */
    TRAPPED_BEAST(7),
    /** 死肥仔 */
    FATSO(8),
    /** 强电流 */
    STRONG_CURRENT(9),
    /** 重机械 */
    HEAVY_MACHINERY(10),
    /** 空灵 */
    ETHEREAL(11);

    private static final EnumEntries<AudioChangerType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    AudioChangerType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, AudioChangerType> valueMap;

    static {
        AudioChangerType[] values = values();
        // With twelve constants the computed capacity is 12 / 0.75 + 1 = 17, above the floor of
        // 16, so all codes fit without a resize.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (AudioChangerType item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<AudioChangerType> getEntries() {
        return $ENTRIES;
    }

    public static final AudioChangerType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final AudioChangerType parse(int value) {
            AudioChangerType result = valueMap.get(value);
            // A code outside 0 to 11, such as 12 or -1, reads as NONE.
            return result != null ? result : NONE;
        }
    }
}
