/*
 * Lists music playback states by integer code: IDLE 0, PLAYING 1, PAUSED 2 and LOADING 3. getValue
 * gives a state's code, and parse maps a code back through valueMap, which the static block fills
 * once from values() at class load.
 */
package io.trtc.tuikit.atomicxcore.api.device;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

/**
 * Music play status
 */
public enum MusicPlayStatus {
    /** 空闲状态 */
    IDLE(0),
    /** 播放中 */
    PLAYING(1),
    /** 暂停 */
    PAUSED(2),
    /** 加载中 */
    LOADING(3);

    private static final EnumEntries<MusicPlayStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final Companion Companion = new Companion();
    private final int value;

    MusicPlayStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final Map<Integer, MusicPlayStatus> valueMap;

    static {
        MusicPlayStatus[] values = values();
        // Four constants give a computed capacity of 6, so the floor of 16 applies.
        valueMap = new LinkedHashMap<>(RangesKt.coerceAtLeast(MapsKt.mapCapacity(values.length), 16));
        for (MusicPlayStatus item : values) {
            valueMap.put(item.value, item);
        }
    }

    public static EnumEntries<MusicPlayStatus> getEntries() {
        return $ENTRIES;
    }

    public static final MusicPlayStatus parse(int value) {
        return Companion.parse(value);
    }

    public static final class Companion {
        private Companion() {}

        public final MusicPlayStatus parse(int value) {
            MusicPlayStatus result = valueMap.get(value);
            // A code outside 0 to 3 reads as IDLE, the same as code 0.
            return result != null ? result : IDLE;
        }
    }
}
