/*
 * Two media kinds, with Audio coded 0 and Video coded 1; getValue returns the code and getEntries
 * returns the constants in declaration order.
 */
package io.trtc.tuikit.atomicxcore.api.call;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CallMediaType {
    Audio(0),
    Video(1);

    private final int value;

    private static final EnumEntries<CallMediaType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    private CallMediaType(int i) {
        this.value = i;
    }

    public final int getValue() {
        return this.value;
    }

    public static EnumEntries<CallMediaType> getEntries() {
        return $ENTRIES;
    }
}
