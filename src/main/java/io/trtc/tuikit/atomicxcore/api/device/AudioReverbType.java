/*
 * Lists reverb effects with integer codes 0 to 7, with NONE meaning no reverb. Codes go out
 * through getValue and come back through parse, which looks them up in valueMap. That map is
 * filled once from values() when the class loads.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Audio reverb type
 */
public enum AudioReverbType {
    /** No audio effect (closed) */
    NONE(0),
    /** KTV */
    KTV(1),
    /** 小房间 */
    SMALL_ROOM(2),
    /** 大会堂 */
    AUDITORIUM(3),
    /** 低沉 */
    DEEP(4),
    /** 洪亮 */
    LOUD(5),
    /** 金属声 */
    METALLIC(6),
    /** 磁性 */
    MAGNETIC(7);

    private static final EnumEntries<AudioReverbType> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    AudioReverbType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, AudioReverbType> valueMap;

    static {
        AudioReverbType[] values = values();
        // Eight constants give a computed capacity of 8 / 0.75 + 1, truncated to 11, so the floor
        // of 16 applies.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (AudioReverbType item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<AudioReverbType> getEntries() {
        return $ENTRIES;
    }

    public static final AudioReverbType parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final AudioReverbType parse(int value) {
            AudioReverbType result = valueMap.get(value);
            // Any code outside 0 to 7, for example 8, reads as NONE.
            return result != null ? result : NONE;
        }
    }
}
